package net.norritor.DronApp;

/**
 * HeaderTools implements this and registers itself through BACK_ACTIONS_ADD.
 */
public interface OnBackPressedListener {
    /**
     * Действие при нажатии на кнопку назад на телефоне
     */
    public void doBack();
}
