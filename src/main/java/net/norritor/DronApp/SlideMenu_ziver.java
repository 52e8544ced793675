/*
 * Builds two slide-out menus over a host RelativeLayout: a left and a right panel that start
 * pushed off-screen by a negative margin equal to the menu width, plus toggle buttons placed in
 * containers the caller supplies. Left_slide or Right_slide must run first, because they set the
 * context, the root, the button container and the layout params. After that, leftBTN or rightBTN
 * and then Set_touchAct_l or Set_touchAct_r can run. Opening a panel, by click, drag or ActSlideR,
 * sets its margin to 0 and adds a tinted background layer, SM_BG, that closes or drags the panel.
 * It also registers this object as the application's back action, and doBack closes whatever is
 * fully open. Both sides share the context fields, width, the touch origin x, the move flag and
 * the single SM_BG reference.
 */
package net.norritor.DronApp;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * One instance can carry both menus, and the last of Left_slide and Right_slide to run decides
 * context, Bcontext, root, width and itemname for both sides.
 */
public class SlideMenu_ziver implements net.norritor.DronApp.OnBackPressedListener {

	//контекст макета на который будет накладыватся меню
	Context context;
	//контекст контейнера базового приложения
	Context Bcontext;
	//корневой макет
	RelativeLayout root;
	//корневой контейнер для кнопок слайдера
	LinearLayout rootlb;
	LinearLayout rootrb;

	//слои левого меню
	LinearLayout SML_body;
	/**
	 * SML_content is the menu panel, sized to width. SML_action is the strip beside it that stays
	 * on screen and starts drags. SML_btnBody is the caller's container that holds the button and
	 * takes the toggle click.
	 */
	LinearLayout SML_content;
	LinearLayout SML_btnBody;
	LinearLayout SML_action;

	//слои левой кнопки
	LinearLayout SML_BTN;
	/**
	 * slideBtn shifts the flag SML_BTN inside its wrapper SML_btn1, and SML_btn2 only holds the
	 * icon.
	 */
	RelativeLayout SML_btn1;
	LinearLayout SML_btn2;

	//слои правого меню
	LinearLayout SMR_body;
	LinearLayout SMR_content;
	LinearLayout SMR_btnBody;
	LinearLayout SMR_action;

	//слои правой кнопки
	LinearLayout SMR_BTN;
	RelativeLayout SMR_btn1;
	LinearLayout SMR_btn2;

	//параметры размеров основных слоев
	RelativeLayout.LayoutParams SML_param;
	/**
	 * These are the bodies' params inside root, and the margin is the panel state: 0 is fully
	 * open, minus the content width is closed, and anything between is mid-drag.
	 */
	RelativeLayout.LayoutParams SMR_param;

	//слой заднего фона слайдеров
	LinearLayout SM_BG;

	/**
	 * The 220 is replaced by the width_menu dimension as soon as either setup method runs.
	 */
	int width = 220;
	/**
	 * When false, the strip handlers skip the drag step, and the background handlers treat the
	 * gesture as a tap; it is set back to true after every strip event.
	 */
	boolean move =true;


    /**
     * These are invisible views added to each body; they only receive margin and offset readouts
     * and don't feed back into any decision.
     */
    TextView test;
    TextView test2;

	//задать прозрачность
	private void Transp_BGS(int transparency){
		// Zero or a negative value leaves the current colour untouched.
		if(transparency>0){
			if(transparency<10) {
				// One digit is padded so the string keeps eight hex digits, e.g. 5 gives
				// "#05000000".
				this.SM_BG.setBackgroundColor(Color.parseColor("#0" + transparency + "000000"));
			}
			else{
				// For example, fully open gives 75 and the string "#75000000".
				this.SM_BG.setBackgroundColor(Color.parseColor("#"+transparency+"000000"));
			}

		}
	}

	//создание и задание свойств левой и правой кнопок управления слайдером
	//по умолчанию заданы основные кнопки на самом компоненте в drowable
	//если нужны другие кнопки то для них соответствующая иконка
	public void leftBTN( int bgArg,int iconArg){
		int bg=bgArg;
		int icon=iconArg;
		//правило что если 0 то стандертная иконка
		if(bgArg==0){bg=R.drawable.list_menu;}
		if(iconArg==0){icon=R.drawable.box;}

		//создание левой кнопки слайдера
		SML_btn1 = new RelativeLayout(context);
		SML_btn1.setGravity(RelativeLayout.CENTER_VERTICAL);

		SML_BTN = new LinearLayout(context);
		SML_BTN.setOrientation(LinearLayout.HORIZONTAL);
		SML_BTN.setBackgroundResource(bg);
		// These are RelativeLayout params so that slideBtn can cast them and set leftMargin and
		// ALIGN_PARENT_LEFT.
		SML_BTN.setLayoutParams(new RelativeLayout.LayoutParams((int)context.getResources().getDimension(R.dimen.showd_toch),(int)context.getResources().getDimension(R.dimen.flag_width)));

		SML_btn1.addView(SML_BTN);

		SML_btn1.setLayoutParams(new RelativeLayout.LayoutParams((int)context.getResources().getDimension(R.dimen.btn_w),(int)context.getResources().getDimension(R.dimen.btn_h)));
		// Clearing first means a repeated call leaves one flag and icon pair, not two.
		this.SML_btnBody.removeAllViews();
		this.SML_btnBody.addView(SML_btn1);

		SML_btn2 = new LinearLayout(context);

		ImageView img = new ImageView(context);
		img.setImageResource(icon);
		img.setLayoutParams((new RelativeLayout.LayoutParams((int)context.getResources().getDimension(R.dimen.icon_width),(int)context.getResources().getDimension(R.dimen.icon_width))));
		SML_btn2.addView(img);
		SML_btn2.setLayoutParams(new RelativeLayout.LayoutParams((int)context.getResources().getDimension(R.dimen.btn2),ViewGroup.LayoutParams.WRAP_CONTENT));

		this.SML_btnBody.addView(SML_btn2);


	}
	/**
	 * Mirrors leftBTN for the right side: right gravity, a search icon by default, and a container
	 * taken from SMR_btnBody, so Right_slide must run first.
	 */
	public void rightBTN(int bgArg,int iconArg){
		int bg=bgArg;
		int icon=iconArg;

		if(bgArg==0){bg=R.drawable.list_menu;}
		if(iconArg==0){icon=R.drawable.search;}

		SMR_btn1 = new RelativeLayout(context);
		SMR_btn1.setGravity(Gravity.RIGHT);

		SMR_BTN = new LinearLayout(context);
		SMR_BTN.setOrientation(LinearLayout.HORIZONTAL);
		SMR_BTN.setBackgroundResource(bg);
		SMR_BTN.setLayoutParams(new RelativeLayout.LayoutParams((int)context.getResources().getDimension(R.dimen.showd_toch),(int)context.getResources().getDimension(R.dimen.flag_width)));

		SMR_btn1.addView(SMR_BTN);

		SMR_btn1.setLayoutParams(new RelativeLayout.LayoutParams((int)context.getResources().getDimension(R.dimen.btn_w),(int)context.getResources().getDimension(R.dimen.btn_h)));
		this.SMR_btnBody.addView(SMR_btn1);

		SMR_btn2 = new LinearLayout(context);

		ImageView img = new ImageView(context);
		img.setImageResource(icon);
		img.setLayoutParams((new RelativeLayout.LayoutParams((int)context.getResources().getDimension(R.dimen.icon_width),(int)context.getResources().getDimension(R.dimen.icon_width))));
		SMR_btn2.addView(img);
		SMR_btn2.setGravity(Gravity.RIGHT);
		SMR_btn2.setLayoutParams(new RelativeLayout.LayoutParams((int)context.getResources().getDimension(R.dimen.btn2),ViewGroup.LayoutParams.WRAP_CONTENT));

		// Index 0 puts the icon before the flag, so the flag ends up at the outer right edge.
		this.SMR_btnBody.addView(SMR_btn2,0);

	}

	// Puts a word between the button's flag and its icon, inside the body that takes the taps.
	public void btnWord(LinearLayout btnBody, String word){
		// btnBody needs at least one child already, because adding at index 1 to an empty layout
		// throws IndexOutOfBoundsException.
		TextView label = new TextView(context);
		label.setText(word);
		label.setTextColor(Color.WHITE);
		btnBody.addView(label, 1);
	}

	//заполнение слоя(меню) разметкой шлицы item или других макетов
	private void SetStyleMENU(LinearLayout parent,int pos){

		// The inflater comes from Bcontext while new views use context, so both must be set before
		// this runs.
		LayoutInflater layoutInflater = (LayoutInflater) Bcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout CONTENT = new LinearLayout(context);

		CONTENT.setBackgroundResource(R.drawable.menu_backgroun);
		CONTENT.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		CONTENT.setOrientation(LinearLayout.VERTICAL);

		switch(pos){

			case 0:
			{
				// BAGES holds drawable names read by the same index as itemname, so it needs at
				// least itemname.length entries; an empty itemname yields an empty panel.
				String[] BAGE = context.getResources().getStringArray(R.array.BAGES);
				for(int i=0;i<this.itemname.length;i++){

					LinearLayout Item = (LinearLayout) layoutInflater.inflate(R.layout.menu_item_bage,null);
					Item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int)context.getResources().getDimension(R.dimen.item_menu_height)));
					((LinearLayout.LayoutParams) Item.getLayoutParams()).topMargin=-2;
					// The tag is the row index as a string, e.g. "2" for the third item.
					Item.setTag(""+i);

					// The row layout must have an ImageView as child 0 and a TextView as child 1,
					// or these casts throw.
					ImageView Itembage =((ImageView)Item.getChildAt(0));
					Itembage.setImageResource(context.getResources().getIdentifier(BAGE[i], "drawable", context.getPackageName()));
					TextView Itemname = ((TextView)Item.getChildAt(1));

					Itemname.setText(""+this.itemname[i]);
					CONTENT.addView(Item);

				}
				break;
			}
			case 1:
			{

				RelativeLayout temp = (RelativeLayout) layoutInflater.inflate(R.layout.info_chem,null);
				CONTENT.addView(temp);

				break;
			}

		}

		// This replaces the RelativeLayout params set above with LinearLayout params, because the
		// parent panel is a LinearLayout.
		CONTENT.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		parent.addView(CONTENT);

	}

//------------------------------------Системные методы-------------------------------------------

	//слайдер слева создается здесь

	public void Left_slide(Context mc,Context bc,RelativeLayout rootLayout,LinearLayout rootLb,String[] items){

		//ссылки на контексты
		this.context = mc;
		this.Bcontext = bc;
		//ссылки на макеты
		this.root = rootLayout;
		this.rootlb = rootLb;
		//имена пунктов
		this.itemname = items;
		// The width is read from resources in pixels and truncated to int.
		this.width = (int)context.getResources().getDimension(R.dimen.width_menu);

		this.SML_body = new LinearLayout(context);
		SML_body.setOrientation(LinearLayout.HORIZONTAL);
		SML_body.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

		//создание содержимого

		SML_content = new LinearLayout(context);
		SML_content.setLayoutParams(new LinearLayout.LayoutParams(this.width, ViewGroup.LayoutParams.MATCH_PARENT));
		SML_content.setBackgroundColor(Color.parseColor("#3a3a3a"));
		SML_body.addView(SML_content,0);

		SML_action = new LinearLayout(context);
		SML_action.setLayoutParams(new LinearLayout.LayoutParams((int)context.getResources().getDimension(R.dimen.showd_toch), ViewGroup.LayoutParams.MATCH_PARENT));
		SML_body.addView(SML_action,1);

		test = new TextView(context);
		test.setVisibility(LinearLayout.INVISIBLE);
		SML_body.addView(test,2);


		// root is a RelativeLayout, so adding converts the LinearLayout params into
		// RelativeLayout.LayoutParams; that is why the cast below holds.
		root.addView(SML_body);

		SML_param=(RelativeLayout.LayoutParams)SML_body.getLayoutParams();
		SML_param.leftMargin=-(this.width);

		// The caller's container becomes the click target that Set_touchAct_l wires up.
		this.SML_btnBody = rootLb;

		SetStyleMENU(SML_content,0);

	}

	//слайдер справа создается здесь
	public void Right_slide(Context mc,Context bc,RelativeLayout rootLayout,LinearLayout rootRb,String[]items){
		this.context = mc;
		this.Bcontext = bc;
		this.root = rootLayout;
		this.rootrb = rootRb;
		this.itemname = items;

		this.width = (int)context.getResources().getDimension(R.dimen.width_menu);

		this.SMR_body = new LinearLayout(context);
		SMR_body.setOrientation(LinearLayout.HORIZONTAL);
		SMR_body.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

		//создание содержимого

		SMR_content = new LinearLayout(context);
		SMR_content.setLayoutParams(new LinearLayout.LayoutParams(this.width, ViewGroup.LayoutParams.MATCH_PARENT));
		SMR_content.setBackgroundColor(Color.parseColor("#0774FF"));
		SMR_content.setId(7777777);
		SMR_body.addView(SMR_content,0);

		SMR_action = new LinearLayout(context);
		SMR_action.setLayoutParams(new LinearLayout.LayoutParams((int)context.getResources().getDimension(R.dimen.showd_toch), ViewGroup.LayoutParams.MATCH_PARENT));
		SMR_body.addView(SMR_action,0);


		test2 = new TextView(context);
		test2.setVisibility(LinearLayout.INVISIBLE);
		SMR_body.addView(test2,0);

		// The cast two lines down depends on this add turning the params into RelativeLayout
		// params.
		root.addView(SMR_body);

		SMR_param=(RelativeLayout.LayoutParams)SMR_body.getLayoutParams();
		SMR_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		SMR_param.rightMargin=-(this.width);

		this.SMR_btnBody = rootRb;
		SetStyleMENU(SMR_content,1);

	}


    //универсальная функция что бы сделать анимацию кнопок с увлечением при простом выслаиванием или выдвиганием
    private void slideBtn(int pos,int margin){

        switch(pos){
            case 0:
            {
                if(this.SML_BTN!=null) {

                    RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) this.SML_BTN.getLayoutParams();
                    // This readout shows the margin before it changes.
                    test.setText("" + param.leftMargin);
                    param.addRule((RelativeLayout.ALIGN_PARENT_LEFT));
                    param.leftMargin = -(margin);
                    SML_BTN.setLayoutParams(param);
                }
                break;
            }
            case 1:
            {
                if(this.SMR_BTN!=null) {
                    RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) this.SMR_BTN.getLayoutParams();
                    test2.setText("" + param.rightMargin);
                    param.addRule((RelativeLayout.ALIGN_PARENT_RIGHT));
                    param.rightMargin = -(margin);
                    SMR_BTN.setLayoutParams(param);
                }
                break;
            }

        }
    }

	//реакция на кнопку
	void Set_touchAct_l(){

			this.SML_btnBody.setOnClickListener((new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// показывать меню целиком или скрывать если уже показывает
					if(SMR_param!=null&&SMR_param.rightMargin==0) {
						SMR_param.rightMargin = -SMR_content.getWidth();
						SetBG_SMR(false);
						slideBtn(1,0);
					}
					if (SML_param.leftMargin == 0) {
						SML_param.leftMargin = -(SML_content.getWidth());
						slideBtn(0,0);
						SetBG_SML(false);
						SetBackListener(false);


					} else {
						SML_param.leftMargin = 0;
						SetBG_SML(true);
						// With leftMargin 0 this gives 100 percent, 0.75 × 100 = 75, so the tint
						// is "#75000000".
						Transp_BGS((int)(0.75 * ((SML_content.getWidth() - Math.abs(SML_param.leftMargin)) * 100 / SML_content.getWidth())));
                        slideBtn(0,15);
						SetBackListener(true);

					}

				}
			}));

        // Strip dragging is turned on as part of wiring the button.
        slidePoloska(true);
	}

    /**
     * With enabled false, the listener still consumes every event but changes nothing, which
     * blocks strip drags.
     */
    public void slidePoloska(final boolean enabled){

    SML_action.setOnTouchListener(new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if(enabled) {
                // Params are re-read and Xo taken fresh on every event. Event X is measured inside
                // the strip, which moves with the panel, so adding the offset from the down point
                // keeps the grabbed spot under the finger.
                SML_param = (RelativeLayout.LayoutParams) SML_body.getLayoutParams();
                int Xo = SML_param.leftMargin;

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        x = event.getX();
                        y = event.getY();
                        // A press while within 15 px of closed makes the panel peek out: with a
                        // width of 300, -300 becomes -285. The layer is added, and move is cleared
                        // so the fall-through below skips dragging for this event only.
                        if (SML_param.leftMargin <= -SML_content.getWidth()+15) {
                            move = false;
                            SetBG_SML(true);

                            SML_param.leftMargin = (SML_param.leftMargin + 15);

                        }
                    }
                    // нажатие продолжается обработкой сдвига
                    case MotionEvent.ACTION_MOVE:{

                        if (move) {
                            // The margin is clamped so the panel never passes fully open; a drag
                            // that would go past snaps to 0.
                            if ((int) (Xo + (event.getX() - x)) <= 0) {
                                SML_param.leftMargin = (int) (Xo + (event.getX() - x));
                                // Integer division comes before the 0.75 factor: a width of 300
                                // and a margin of -150 give 50, then 37.5, then 37.
                                Transp_BGS((int) ((SML_content.getWidth() - Math.abs(SML_param.leftMargin)) * 100 / SML_content.getWidth() * 0.75));
                                int pixel = (SML_content.getWidth()-Math.abs(SML_param.leftMargin));
                                // The same example gives 150 px visible, 50 percent, then 0.15 ×
                                // 50 = 7.5, so the flag moves 7 px.
                                int val = (int)(0.15 * (pixel * 100 / SML_content.getWidth()));
                                slideBtn(0,val);
                            } else if (SML_param.leftMargin != 0) {
                                SML_param.leftMargin = 0;
                            }

                        }
                        break;
                    }
                    // a gesture the system cancels is let go of where it stands
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {

                        test.setText(Math.abs(SML_param.leftMargin) + ">" + SML_content.getWidth() / 2);
                        // On release, more than half hidden closes and otherwise the panel opens
                        // fully. With a width of 300, -151 closes and -150 opens, and a plain tap
                        // from closed (-285) closes again.
                        if (Math.abs(SML_param.leftMargin) > SML_content.getWidth() / 2) {
                            SML_param.leftMargin = -(SML_content.getWidth());
                            SetBG_SML(false);
                            slideBtn(0,0);
                            SetBackListener(false);
                        } else {
                            SML_param.leftMargin = 0;
                            Transp_BGS((int) ((SML_content.getWidth() - Math.abs(SML_param.leftMargin)) * 100 / SML_content.getWidth() * 0.75));
                            slideBtn(0,15);
                            SetBackListener(true);
                        }
                        break;
                    }
                }
                // Resetting here means the false set on ACTION_DOWN only blocks that same event's
                // drag step.
                move = true;
            }
            return true;
        }

    });
    }

	//задний фон левого слайдера
	private void SetBG_SML(boolean action){

		if(action){
			SM_BG = new LinearLayout(context);
			SM_BG.setBackgroundColor(Color.parseColor("#05000000"));
			SM_BG.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			if(SMR_body!=null){SMR_body.setVisibility(LinearLayout.INVISIBLE);}
			// Inserting at the body's index pushes the body one place up, so the layer draws
			// beneath the panel but over the earlier children.
			root.addView(SM_BG,root.indexOfChild(SML_body));


			SM_BG.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// This layer fills root, so X is measured from the screen's left edge, and the
					// panel's right edge is put under the finger.
					SML_param = (RelativeLayout.LayoutParams) SML_body.getLayoutParams();
					int Xo = SML_param.leftMargin;


					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN: {
							x = event.getX();
							y = event.getY();
							move = false;
							break;
						}
						case MotionEvent.ACTION_MOVE: {

							// Dragging follows the finger only while it is over the panel's area.
							if(event.getX()<=SML_content.getWidth()) {

								if ((int) (Xo + ( event.getX()- SML_content.getWidth())) <= 0) {


									// For example, a width of 300 and a finger at X 200 give
									// leftMargin -100.
									SML_param.leftMargin = (int) (event.getX() - SML_content.getWidth());
									Transp_BGS((int) ((SML_content.getWidth() - Math.abs(SML_param.leftMargin)) * 100 / SML_content.getWidth() * 0.75));
									int pixel = (SML_content.getWidth()-Math.abs(SML_param.leftMargin));
									int val = (int)(0.15 * (pixel * 100 / SML_content.getWidth()));
									slideBtn(0,val);
								} else if (SML_param.leftMargin != 0) {

									SML_param.leftMargin = 0;
								}
							}
							// A move of under 5 px from the down point counts as a tap, and
							// anything larger as a drag.
							if(Math.abs((int)(event.getX()-x))<5){

								test.setText(""+(event.getX()-x));
								move=false;
							}
							else{
								move=true;
							}
							break;
						}
						case MotionEvent.ACTION_UP: {
							test.setText("unpress_bg");
							test.setText(""+move);
							// A tap closes the panel; the margin is then -width, so the half-width
							// check below also takes its closing branch.
							if(!move){
								test.setText(Math.abs(SML_param.leftMargin) + ">" + SML_content.getWidth() / 2);
								SML_param.leftMargin = -(SML_content.getWidth());
								SetBG_SML(false);
								slideBtn(0,0);
								move=true;
								SetBackListener(false);
							}

							if (Math.abs(SML_param.leftMargin) > SML_content.getWidth() / 2) {

								SML_param.leftMargin = -(SML_content.getWidth());
								SetBG_SML(false);
								slideBtn(0,0);
								SetBackListener(false);
							} else {

								SML_param.leftMargin = 0;
								Transp_BGS((int) ((SML_content.getWidth() - Math.abs(SML_param.leftMargin)) * 100 / SML_content.getWidth() * 0.75));
								slideBtn(0,15);
								SetBackListener(true);
							}
							break;
						}
					}
					return true;
				}

			});
		}else{
			if(SMR_body!=null)SMR_body.setVisibility(LinearLayout.VISIBLE);
			this.root.removeView(SM_BG);
		}


	}

	//реакция на кнопку
	void Set_touchAct_r(View root){
		(root == null ? SMR_btnBody : root).setOnClickListener((new View.OnClickListener() {
			@Override
			public void onClick(View v) {


				if(SML_param!=null&&SML_param.leftMargin==0) {
					SML_param.leftMargin = -SML_content.getWidth();
					SetBG_SML(false);
					slideBtn(0,0);
				}
				if (SMR_param.rightMargin == 0) {
					SMR_param.rightMargin = -(SMR_content.getWidth());
					slideBtn(1,0);
					SetBG_SMR(false);
					SetBackListener(false);
				} else {
					SMR_param.rightMargin = 0;
					SetBG_SMR(true);
					Transp_BGS((int) (0.75 * ((SMR_content.getWidth() - Math.abs(SMR_param.rightMargin)) * 100 / SMR_content.getWidth())));
                    slideBtn(1,15);
					SetBackListener(true);

				}
			}
		}));

		// The right panel itself can be dragged, and every event is logged under the "MYLOG" tag.
		SMR_content.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				SMR_param = (RelativeLayout.LayoutParams) SMR_body.getLayoutParams();
				int Xo = SMR_param.rightMargin;
				Log.d("MYLOG", "SMR_content");
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						Log.d("MYLOG", "ACTION_DOWN");
						x = event.getX();
						y = event.getY();
						break;
					}
					case MotionEvent.ACTION_MOVE:{

					    Log.d("MYLOG", "ACTION_MOVE");

						// A rightward drag lowers rightMargin: from 0, moving 100 px right gives
						// -100, and the panel can't go past 0.
						if ((int) (Xo - (event.getX() - x)) <= 0) {

							SMR_param.rightMargin = (int) (Xo - (event.getX() - x));
							Transp_BGS((int) ((SMR_content.getWidth() - Math.abs(SMR_param.rightMargin)) * 100 / SMR_content.getWidth() * 0.75));
                            int pixel = (SMR_content.getWidth()-Math.abs(SMR_param.rightMargin));
                            int val = (int)(0.15 * (pixel * 100 / SMR_content.getWidth()));
                            slideBtn(1,val);
							test2.setText("" + (event.getX() - x));
						} else if (SMR_param.rightMargin != 0) {

							SMR_param.rightMargin = 0;
						}

						break;
					}
					case MotionEvent.ACTION_UP:{
						Log.d("MYLOG", "ACTION_UP");
						test2.setText(Math.abs(SMR_param.rightMargin) + ">" + SMR_content.getWidth() / 2);
						// The same half-width rule as the left side applies on release, and this
						// listener has no ACTION_CANCEL branch.
						if (Math.abs(SMR_param.rightMargin) > SMR_content.getWidth() / 2) {
							SMR_param.rightMargin = -(SMR_content.getWidth());
							SetBG_SMR(false);
							slideBtn(1,0);
							SetBackListener(false);
						} else {
							SMR_param.rightMargin = 0;
							Transp_BGS((int) ((SMR_content.getWidth() - Math.abs(SMR_param.rightMargin)) * 100 / SMR_content.getWidth() * 0.75));
                            slideBtn(1,15);
							SetBackListener(true);
						}

						break;
					}
				}

				return true;
			}

		});
        slidePoloska2(true);
	}

    /**
     * This mirrors slidePoloska for the right strip, with the finger offset subtracted because the
     * panel opens leftwards.
     */
    public void slidePoloska2(final boolean enabled){

        SMR_action.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if(enabled) {
                    SMR_param = (RelativeLayout.LayoutParams) SMR_body.getLayoutParams();
                    int Xo = SMR_param.rightMargin;

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            x = event.getX();
                            y = event.getY();
                            // A press within 15 px of closed peeks the panel out by 15 px, e.g.
                            // -300 becomes -285, and skips dragging for this event.
                            if (SMR_param.rightMargin <= -SMR_content.getWidth()+15) {
                                move = false;
                                SetBG_SMR(true);

                                SMR_param.rightMargin = (SMR_param.rightMargin + 15);

                            }
                        }
                        // нажатие продолжается обработкой сдвига
                        case MotionEvent.ACTION_MOVE:{

                            if (move) {
                                if ((int) (Xo - (event.getX() - x)) <= 0) {
                                    SMR_param.rightMargin = (int) (Xo - (event.getX() - x));
                                    Transp_BGS((int) ((SMR_content.getWidth() - Math.abs(SMR_param.rightMargin)) * 100 / SMR_content.getWidth() * 0.75));
                                    int pixel = (SMR_content.getWidth()-Math.abs(SMR_param.rightMargin));
                                    int val = (int)(0.15 * (pixel * 100 / SMR_content.getWidth()));
                                    slideBtn(1,val);
                                    test2.setText("" + (event.getX() - x));
                                } else if (SMR_param.rightMargin != 0) {
                                    SMR_param.rightMargin = 0;
                                }

                            }
                            break;
                        }
                        // a gesture the system cancels is let go of where it stands
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:{
                            test2.setText(Math.abs(SMR_param.rightMargin) + ">" + SMR_content.getWidth() / 2);
                            if (Math.abs(SMR_param.rightMargin) > SMR_content.getWidth() / 2) {
                                SMR_param.rightMargin = -(SMR_content.getWidth());
                                SetBG_SMR(false);
                                slideBtn(1,0);
                                SetBackListener(false);
                            } else {
                                SMR_param.rightMargin = 0;
                                Transp_BGS((int) ((SMR_content.getWidth() - Math.abs(SMR_param.rightMargin)) * 100 / SMR_content.getWidth() * 0.75));
                                slideBtn(1,15);
                                SetBackListener(true);
                            }

                            break;
                        }
                    }

                    move = true;
                }
                return true;
            }

        });
    }


	//задний фон правого слайдера
	private void SetBG_SMR(boolean action) {
		if (action) {
			SM_BG = new LinearLayout(context);
			SM_BG.setBackgroundColor(Color.parseColor("#05000000"));
			SM_BG.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			if(SML_body!=null) SML_body.setVisibility(LinearLayout.INVISIBLE);
			root.addView(SM_BG, root.indexOfChild(SMR_body));

			SM_BG.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					SMR_param = (RelativeLayout.LayoutParams) SMR_body.getLayoutParams();
					int Xo = SMR_param.rightMargin;

					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN: {
							x = event.getX();
							y = event.getY();
							move = false;
							break;
						}
						case MotionEvent.ACTION_MOVE: {

							// The margin follows the finger only while it is right of the panel's
							// open left edge.
							if (event.getX() >= root.getWidth() - SMR_content.getWidth()) {
								test2.setText("" + (int) (Xo + (root.getWidth() - SMR_content.getWidth() - event.getX())));
								if ((int) (Xo + (root.getWidth() - SMR_content.getWidth() - event.getX())) <= 0) {

									// For example, a root width of 1080, a panel width of 300 and
									// a finger at 880 give rightMargin -100.
									SMR_param.rightMargin = (int) (root.getWidth() - SMR_content.getWidth() - event.getX());
									Transp_BGS((int) ((SMR_content.getWidth() - Math.abs(SMR_param.rightMargin)) * 100 / SMR_content.getWidth() * 0.75));
									int pixel = (SMR_content.getWidth()-Math.abs(SMR_param.rightMargin));
									int val = (int)(0.15 * (pixel * 100 / SMR_content.getWidth()));
									slideBtn(1,val);
								} else if (SMR_param.rightMargin != 0) {

									SMR_param.rightMargin = 0;
								}
							}
							// Under 5 px of travel from the down point counts as a tap, which
							// closes the panel on release.
							if (Math.abs((int) (event.getX() - x)) < 5) {

								test2.setText("" + (event.getX() - x));
								move = false;
							} else {
								move = true;
							}
							break;
						}
						case MotionEvent.ACTION_UP: {
							test2.setText("unpress_bg");
							test2.setText("" + move);
							if (!move) {
								test2.setText(Math.abs(SMR_param.rightMargin) + ">" + SMR_content.getWidth() / 2);
								SMR_param.rightMargin = -(SMR_content.getWidth());
								SetBG_SMR(false);
								slideBtn(1,0);
								move = true;
								SetBackListener(false);
							}

							// After a tap-close the margin equals -width, so this also takes the
							// closing branch.
							if (Math.abs(SMR_param.rightMargin) > SMR_content.getWidth() / 2) {

								SMR_param.rightMargin = -(SMR_content.getWidth());
								SetBG_SMR(false);
								slideBtn(1,0);
								SetBackListener(false);
							} else {

								SMR_param.rightMargin = 0;
								Transp_BGS((int) ((SMR_content.getWidth() - Math.abs(SMR_param.rightMargin)) * 100 / SMR_content.getWidth() * 0.75));
								slideBtn(1,15);
								SetBackListener(true);
							}
							break;
						}
					}
					return true;
				}

			});
		} else {
			if(SML_body!=null) SML_body.setVisibility(LinearLayout.VISIBLE);
			root.removeView(SM_BG);
		}
	}

	/**
	 * The key is the runtime class name with the listed prefix and any "$" plus digits removed, so
	 * adding and removing from this object use the same key. Another instance of the same class
	 * shares it. The application context must be an AppNorritor.
	 */
	private void SetBackListener(boolean listen){

        // "$" followed by digits is stripped, so "Menu$1" becomes "Menu"; the dots in the prefix
        // pattern are regex wildcards and match any character.
        String UI = this.getClass().getName().replaceAll("(com.example.SedobnoNET.)|(\\$[0-9]*)","");
            if(listen) {
                ((AppNorritor) context.getApplicationContext()).BACK_ACTIONS_ADD(UI, this);
            }
            else{
                ((AppNorritor) context.getApplicationContext()).BACK_ACTIONS_REMOVE(UI);

            }
	}

	/**
	 * This runs the same toggle as the right click handler, for calling from code; it needs
	 * Right_slide to have run first.
	 */
	public void ActSlideR(){


        if(SML_param!=null&&SML_param.leftMargin==0) {
            SML_param.leftMargin = -SML_content.getWidth();
			SetBG_SML(false);
			slideBtn(0,0);
        }
        if (SMR_param.rightMargin == 0) {
            SMR_param.rightMargin = -(SMR_content.getWidth());
			slideBtn(1,0);
            SetBG_SMR(false);
            SetBackListener(false);
        } else {
            SMR_param.rightMargin = 0;
            SetBG_SMR(true);
            Transp_BGS((int) (0.75 * ((SMR_content.getWidth() - Math.abs(SMR_param.rightMargin)) * 100 / SMR_content.getWidth())));
            slideBtn(1,15);
            SetBackListener(true);
        }


	}

	/**
	 * Only a panel at margin 0 is closed, and a panel left mid-drag keeps its margin. The back key
	 * entry is removed in every case.
	 */
	@Override
	public void doBack(){

		if (SML_param != null && SML_param.leftMargin == 0) {
			SML_param.leftMargin = -SML_content.getWidth();
			SetBG_SML(false);
			slideBtn(0,0);
		}

		if (SMR_param != null && SMR_param.rightMargin == 0) {
			SMR_param.rightMargin = -SMR_content.getWidth();
			SetBG_SMR(false);
			slideBtn(1,0);
		}
		String UI = this.getClass().getName().replaceAll("(com.example.SedobnoNET.)|(\\$[0-9]*)","");
		((AppNorritor) context.getApplicationContext()).BACK_ACTIONS_REMOVE(UI);
	}
	/**
	 * Both setup methods assign this, and only SetStyleMENU with pos 0 reads it.
	 */
	String[] itemname;
	/**
	 * x is the down position that every touch handler measures drags from; it is shared by all the
	 * listeners of both sides.
	 */
	float x,y;
}
