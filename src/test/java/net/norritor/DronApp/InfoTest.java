package net.norritor.DronApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(shadows = {TabShadows.RealActivityGroup.class, TabShadows.RealTabActivity.class, TabShadows.RealTabHost.class,
        TabShadows.RealTabSpec.class, TabShadows.NoSdkSandbox.class, TabShadows.EmbeddedActivity.class})
public class InfoTest extends AppTest {

    @Test
    public void productInfoShowsNutritionIngredientsAndWarning() {
        startApp();
        Activity_Info info = openInfo("4609876000044");
        Activity_InfoP infoP = (Activity_InfoP) info.getLocalActivityManager().getActivity("tag1");
        System.out.println(texts(infoP.getWindow().getDecorView()));
        assertEquals("Йогурт Клубничный", ((TextView) infoP.findViewById(R.id.name_product)).getText().toString());
        assertTrue(((LinearLayout) infoP.findViewById(R.id.info_content)).getChildCount() == 6);
    }

    Activity_Info openInfo(String barcode) {
        Activity_Info info = build(Activity_Info.class, new android.content.Intent(app(), Activity_Info.class).putExtra("S_COD", barcode));
        settle();
        return info;
    }
}
