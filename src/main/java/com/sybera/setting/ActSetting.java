package com.sybera.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnerel.barcodeencode.BarcodeUtil;
import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.barcode.ActSaveBarcode;
import com.obnerel.commonsurport.imgload.ImageDecoder;
import com.obnerel.commonsurport.util.PhoneParams;
import com.obnerel.commonsurport.util.SPDataUtil;
import com.obnerel.commonsurport.util.SystemUitl;
import com.obnerel.commonsurport.util.UIUtil;
import com.sybera.R;
import com.sybera.UiConstans;
import com.sybera.actvity.recommend.ActRecommend;

/**
 * Settings screen base activity whose share and update actions are left to subclasses through
 * doShare and doCheckUpdate. onCreate creates the preferences helper, loads the views and restores
 * the night and save-data checkboxes from it. It then shows the stored font size label, attaches
 * listeners and displays a saved barcode image. Each checkbox and the font size dialog write
 * straight back to SPDataUtil under UiConstans keys, and the back key opens a finish dialog
 * instead of closing directly.
 */
public abstract class ActSetting extends Activity implements View.OnClickListener{

    private static final String TAG="ActSetting";
    private LinearLayout mLayoutShare;
    private LinearLayout mLayoutFontSetting;
    private LinearLayout mLayoutFeedback;
    private TextView mFontSizeShowTV;
    /**
     * Preferences helper on the application context; every read and write on this screen goes
     * through it.
     */
    private SPDataUtil mSpDataUtil;
    private TextView mTextViewVersion;
    private TextView mAppWebTV;
    private TextView mProductByTV;
    private CheckBox mNight;
    private CheckBox mSaveFluxCBX;
    private LinearLayout mLayoutUpdate;
    private LinearLayout mLayoutBarcode;
    private LinearLayout mLayoutRecommend;
    private TextView downloadUrlTV;
    private ImageView barcodeImgview;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// Must exist before initViews, which reads the checkbox states from it.
		mSpDataUtil=new SPDataUtil(getApplicationContext());
		initViews();
		showFontSize();
		// Listeners are attached after initViews has set the stored checkbox states, so restoring
		// those states does not fire a save.
		setListeners();
		showBarcode();
	}
	
	@Override
    protected void onResume()
    {
	    super.onResume();
    }

	@Override
    protected void onNewIntent(Intent intent)
    {
		MLog.i(TAG, "onNewIntent()");
	    super.onNewIntent(intent);
    }
	
	private void initViews(){
		Button btnRecommend=(Button)findViewById(R.id.recommend_backBtn);
		// The header uses the same ids as the recommend screen; here its back button is hidden and
		// only the title is set.
		btnRecommend.setVisibility(View.GONE);
		
		TextView titleTV=(TextView)findViewById(R.id.recommend_title_TV);
		titleTV.setText("设置");
		
		downloadUrlTV=(TextView)findViewById(R.id.download_url_tV);
		barcodeImgview = (ImageView) findViewById(R.id.barcode_img);
		
		mLayoutShare=(LinearLayout)findViewById(R.id.friend_recommendation);
		// Despite the ids, this row opens the font size dialog, and cache_size shows the chosen
		// size label.
		mLayoutFontSetting=(LinearLayout)findViewById(R.id.clear);
		mFontSizeShowTV=(TextView)findViewById(R.id.cache_size);
		mLayoutFeedback=(LinearLayout)findViewById(R.id.feedback);
		mLayoutUpdate=(LinearLayout)findViewById(R.id.update);
		mLayoutBarcode=(LinearLayout)findViewById(R.id.barcode_layout);
		
		mLayoutRecommend=(LinearLayout)findViewById(R.id.app_recommendation);
		mTextViewVersion=(TextView)findViewById(R.id.found_update);
		mTextViewVersion.setText("版本:"+PhoneParams.getAppSelfVersionName(getApplicationContext()));
		mNight=(CheckBox)findViewById(R.id.checkbox_notify);
		mNight.setChecked(mSpDataUtil.getBooleanValue(UiConstans.PREFERENCE_NIGHT));
		
		mSaveFluxCBX=(CheckBox)findViewById(R.id.checkbox_save_flux);
		mSaveFluxCBX.setChecked(mSpDataUtil.getBooleanValue(UiConstans.PREFERENCE_SAVE_liuliang));
		
		mAppWebTV=(TextView)findViewById(R.id.app_web_TV);
		// setFlags replaces the paint's existing flags, so only underline and anti-aliasing
		// remain.
		mAppWebTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
		mAppWebTV.setText("CopyRight@"+getString(R.string.app_name));
		mAppWebTV.setOnClickListener(this);
		
		mProductByTV=(TextView)findViewById(R.id.product_by_TV);
		mProductByTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
		mProductByTV.setOnClickListener(this);
	}
	
	private void showFontSize(){
		// Index 0 shows small and 2 shows large. Any other value shows normal, including the
		// default 1 used when nothing is stored.
		int fontSizeCheckedItem = mSpDataUtil.getIntValue(UiConstans.PREFERENCE_KEY_FONT_SIZE_SELECT_ITEM, 1);
		if(fontSizeCheckedItem==0){
			mFontSizeShowTV.setText("小号");
		}else if(fontSizeCheckedItem==2){
			mFontSizeShowTV.setText("大号");
		}else{
			mFontSizeShowTV.setText("正常");
		}
	}
	
    /***
     * 显示二维码图像，以下载地址为例
     */
    private void showBarcode()
    {
	downloadUrlTV.setText("下载地址:");
	String bmpFilePath=ActSaveBarcode.getBarcodeImgSavePath(getApplicationContext());
	MLog.i(TAG,"showBarcode() bmpFilePath="+bmpFilePath);
	// Decoded with a requested size of seven eighths of the screen, computed with integer
	// division; a 720 by 1280 screen gives 630 by 1120.
	Bitmap bmp=ImageDecoder.decodeSampledBitmapFromFile(bmpFilePath,PhoneParams.getScreenWidth(this)*7/8,PhoneParams.getScreenHeight(this)*7/8);
	// When decoding yields null, the image view keeps whatever the layout gave it.
	if(bmp!=null){
	    barcodeImgview.setImageBitmap(bmp);
	}
    }
	
	private void setListeners(){
		// Both checkboxes save on every change, so no separate save step exists on this screen.
		mNight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                mSpDataUtil.saveBooleanValue(UiConstans.PREFERENCE_NIGHT,isChecked);
                
            }
        });
		
		mSaveFluxCBX.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                mSpDataUtil.saveBooleanValue(UiConstans.PREFERENCE_SAVE_liuliang,isChecked);
            }
        });
		
		mLayoutFontSetting.setOnClickListener(new  View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				fontSizeDialog();
			}
		});
		
		mLayoutUpdate.setOnClickListener(new  View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                doCheckUpdate();
            }
        });
		
		mLayoutFeedback.setOnClickListener(new  View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
            }
        });
		
		mLayoutShare.setOnClickListener(new  View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                doShare();
            }
        });
		
		mLayoutRecommend.setOnClickListener(new  View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                startRecommend();
            }
        });
		mLayoutBarcode.setOnClickListener(new  View.OnClickListener() {
		    
		    @Override
		    public void onClick(View v) {
		        //生成二维码，文本格式
		        BarcodeUtil barcodeUtil=new BarcodeUtil();
		        // Encodes the fixed site text as a text-type code through BarcodeUtil, handing it
		        // this activity.
		        barcodeUtil.encodeBarcode("TEXT_TYPE","http://www.vendor.example" ,ActSetting.this);
		    }
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and shows the finish dialog; returning true stops the default back
		// handling from closing the activity.
		boolean back=false;
		if(keyCode==KeyEvent.KEYCODE_BACK){
			int iconId=R.drawable.ic_launcher;
			UIUtil.showFinishDialog(this,iconId);
			back=true;
		}else{
			back=super.onKeyDown(keyCode, event);
		}
		return back;
	}
	
	@Override
	public void onClick(View v) {
		int viewID=v.getId();
		if(viewID==R.id.app_web_TV){
			
		}else if(viewID==R.id.product_by_TV){
			// Opens the product site in the browser via the application context.
			SystemUitl.gotoBrowser(getApplicationContext(), "http://www.vendor.example");
		}
	}
	
	
	
	private void fontSizeDialog() {
		// Integer division: a density of 240 gives a rate of 6, so small, normal and large store
		// 24, 36 and 48, while a density below 40 gives 0 for all three.
		final int fontSizeRate = PhoneParams.getPhoneDensity(getApplicationContext())/40;
		// Preselects the stored choice, defaulting to normal.
		final int fontSizeCheckedItem = mSpDataUtil.getIntValue(
				UiConstans.PREFERENCE_KEY_FONT_SIZE_SELECT_ITEM, 1);
		new AlertDialog.Builder(this)
				.setTitle("字体大小选择")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(
						new String[] { "小号", "正常", "大号" },
						fontSizeCheckedItem,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

								// which is the tapped row index. Each case stores both the scaled
								// font size and the index that showFontSize and this dialog read
								// back, then the dialog closes; Cancel stores nothing.
								switch (which) {
								case 0:
									mSpDataUtil.saveIntValue(UiConstans.PREFERENCE_KEY_FONT_SIZE,
											4 * fontSizeRate);
									mSpDataUtil.saveIntValue(
											UiConstans.PREFERENCE_KEY_FONT_SIZE_SELECT_ITEM, 0);
									mFontSizeShowTV.setText("小号");
									break;
								case 1:
									mFontSizeShowTV.setText("正常");
									mSpDataUtil.saveIntValue(UiConstans.PREFERENCE_KEY_FONT_SIZE,
											6 * fontSizeRate);
									mSpDataUtil.saveIntValue(
											UiConstans.PREFERENCE_KEY_FONT_SIZE_SELECT_ITEM, 1);
									break;

								case 2:
									mSpDataUtil.saveIntValue(UiConstans.PREFERENCE_KEY_FONT_SIZE,
											8 * fontSizeRate);
									mSpDataUtil.saveIntValue(
											UiConstans.PREFERENCE_KEY_FONT_SIZE_SELECT_ITEM, 2);
									mFontSizeShowTV.setText("大号");
									break;
								default:
									break;
								}
								dialog.dismiss();
							}

						}).setNegativeButton("取消", null).show();
	}
	
	private void startRecommend(){
		Intent intent=new Intent(getApplicationContext(),ActRecommend.class);
		// Starting from the application context rather than the activity requires
		// FLAG_ACTIVITY_NEW_TASK.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getApplicationContext().startActivity(intent);
	}
	
	/**
	 * Run when the share row is tapped.
	 */
	public abstract void doShare();
	
	/**
	 * Run when the update row is tapped.
	 */
	public abstract void doCheckUpdate();
}
