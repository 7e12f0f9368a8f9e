/*
 * Shows a full-screen pager over the image URLs passed in the launching Intent, and lets the user
 * toggle each image's selection and an "original" flag, both kept in the shared PhoneImageData
 * singleton. onCreate runs initComponent, initEvent, initData and initComponentValue in that
 * order. Views are found before listeners are attached and before initData shows or hides the
 * original-size controls, and urls must be read before the adapter is built. Every page change
 * goes through onPageSelected, which records currentPosition and refreshes the title, size label
 * and checkbox; click handlers then act on urls[currentPosition]. Confirming returns RESULT_OK
 * only when at least one URL is selected.
 */
package cn.calnotra.multimediaimage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaBaseActivity;
import cn.calnotra.util.FileUtils;
import cn.calnotra.view.HackyViewPager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.GifDrawableDisplayer;

import pl.droidsonroids.gif.GifImageView;

public class PreviewImageActivity extends SimbaBaseActivity implements ViewPager.OnPageChangeListener,View.OnClickListener{
    
    /**
     * Intent extra keys: IMAGE_URL names the image to open on, and IMAGE_URLS carries the whole
     * array the pager pages through.
     */
    public static final String IMAGE_URL = "imgUrl";
    public static final String IMAGE_URLS = "imgUrls";
    
    private ViewPager mViewPager;
    protected Button mSureBtn;
    private TextView mTitleText;
    
    private String			url		= "";
    private String[]		urls	= null;
    /**
     * count is set to urls.length in initComponentValue; index is where url was found in urls, or
     * -1 if it was not found.
     */
    private int				count	= 1;
    private int				index	= -1;
    
    /**
     * Index into urls of the page on screen, read by onClick and setOriginalStatus.
     */
    private int				currentPosition	= 0;
    /**
     * Read from the "Original" extra; decides whether the original-size checkbox and its label are
     * visible.
     */
    private boolean showOriginal = false;
    
    private ImageView mIsOriginalImg;
    private TextView mOriginalText;

    protected ImageView mSelectStatusImg;
    
    protected ViewGroup mLeftLayout;
    private ViewGroup mBottomLeftLayout;
    
    protected DisplayImageOptions options;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_preview_imagepager);
        
        // initData uses mIsOriginalImg and mOriginalText, so initComponent must run first;
        // initComponentValue builds the adapter from urls, so initData must come before it.
        initComponent();
        initEvent();
        initData();
        initComponentValue();
        
        isAutoLink = false;
        this.setNoSwipBackEnabled();
    }
    
    public void initData(){
        url = getIntent().getStringExtra(IMAGE_URL);
        urls = getIntent().getStringArrayExtra(IMAGE_URLS);
        // A missing or empty list triggers a back press, but setup goes on; the methods that
        // follow check urls for null or zero length themselves.
        if(urls==null||urls.length==0)
            this.onBackPressed();
        
        showOriginal = getIntent().getBooleanExtra("Original", false);
		// Used by the pager adapter: one placeholder for loading, empty and failed URIs, memory
		// and disk caching, a GIF-capable displayer, power-of-two subsampling and RGB_565 bitmaps.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.image_download) // resource or drawable 默认图片
		.showImageForEmptyUri(R.drawable.image_download) // resource or drawable
		.showImageOnFail(R.drawable.image_download) // resource or drawable
		.cacheInMemory(true) // 默认false
		.cacheOnDisk(true) // 默认false
		.displayer(new GifDrawableDisplayer(false))
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.bitmapConfig(Bitmap.Config.RGB_565) // 默认Bitmap.Config.ARGB_8888
		.build(); // 创建配置过得DisplayImageOption对象
        
        if(!showOriginal){
        	mIsOriginalImg.setVisibility(View.GONE);
    		mOriginalText.setVisibility(View.GONE);
        }else{
        	mIsOriginalImg.setVisibility(View.VISIBLE);
    		mOriginalText.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    protected void initComponent(){
    	super.initComponent();
    	
    	this.mOriginalText = (TextView)this.findViewById(R.id.bottom_text_original);
    	this.mIsOriginalImg = (ImageView)this.findViewById(R.id.bottom_img_original);
    	this.mBottomLeftLayout = (ViewGroup)this.findViewById(R.id.bottom_layout_left);
    	this.mLeftLayout = (ViewGroup)this.findViewById(R.id.header_layout_left);
        this.mSelectStatusImg = (ImageView)findViewById(R.id.bottom_btn_right);
        this.mViewPager = (HackyViewPager)this.findViewById(R.id.previewimage_hackyViewpager);
        this.mSureBtn = (Button)findViewById(R.id.header_btn_right);
        this.mTitleText = (TextView)this.findViewById(R.id.header_text_title);
        // Starts checked; onPageSelected redraws it for the page actually shown.
        mSelectStatusImg.setImageResource(R.drawable.checkbox_blue);
        mSureBtn.setVisibility(View.VISIBLE);
    }
    
    /**
     * The checkbox mirrors the global isOriginal flag. The label adds a size in parentheses,
     * formatted by FileUtils, only when the current image is selected and its recorded size is
     * above zero; otherwise it shows the plain text.
     */
    public void setOriginalStatus(){
    	if(PhoneImageData.getInstance().isOriginal){
    		mIsOriginalImg.setImageResource(R.drawable.tab_checked);
    	}else{
    		mIsOriginalImg.setImageResource(R.drawable.tab_unchecked);
    	}
    	
    	long size = 0 ;
    	// Checks the bounds and the selection before indexing, so images that are not selected
    	// never show a size.
    	if(urls!=null&&currentPosition<urls.length&&PhoneImageData.getInstance().hasSelectImageUrl(urls[currentPosition]))
    		size = PhoneImageData.getInstance().getSelectCurrentImgFileSize(urls[currentPosition]);
    	if(size>0){
    		mOriginalText.setText(String.format("原图(%s)", FileUtils.getFileSize(size)));
    	}else{
    		mOriginalText.setText("原图");
    	}
    }
    
    /**
     * The position is 1-based, so currentPosition 0 of 3 images shows "(1/3)".
     */
    protected void displayTitleText(){
    	if(urls!=null){
    		mTitleText.setText(String.format("(%s/%s)", (currentPosition+1),urls.length));
    	}
    }
    
    @Override
    protected void initComponentValue(){
        super.initComponentValue();
        setOriginalStatus();
        
        // The adapter keeps the same array reference; its getCount returns 0 for null.
        mViewPager.setAdapter(new SamplePagerAdapter(urls));
        displayTitleText();
        
        if(urls!=null){
            count = urls.length;
            
            //确定页面的位置
            int i=0;
            // Linear search for the first entry equal to url, skipping null entries. For example,
            // urls {a, b, c} with url b gives index 1, and the pager opens on page 2.
            for (String string : urls) {
                if(string!=null&&string.equals(url)){
                    index = i;
                    break;
                }
                i++;
            }
            
            if(index!=-1){
                this.mViewPager.setCurrentItem(index);
                currentPosition = index;
            }else{
                // When url is absent or not in the list, the pager opens on the last image; with 3
                // URLs that is position 2.
                if(urls.length>0){
                    this.mViewPager.setCurrentItem(urls.length-1);
                    currentPosition = urls.length-1;
                }
            }
        }
        
        // Called directly so the title, labels and checkbox match the opening page even when
        // setCurrentItem leaves the pager on page 0, where no page-change callback arrives.
        onPageSelected(currentPosition);
        showSelectCount();
    }
    
    @Override
    protected void initEvent(){
        super.initEvent();
        // This activity receives page changes and every header and footer click; onClick routes
        // them by view id.
        this.mViewPager.setOnPageChangeListener(this);
        this.mLeftLayout.setOnClickListener(this);
        this.mSureBtn.setOnClickListener(this);  
        this.mBottomLeftLayout.setOnClickListener(this);
        this.mSelectStatusImg.setOnClickListener(this);
        findViewById(R.id.bottom_layout_right).setOnClickListener(this);
        findViewById(R.id.header_layout_right).setOnClickListener(this);
    }
    
    @Override
    public void onPageSelected(int position){
        // currentPosition is stored before the guard, so onClick always acts on the visible page.
        this.currentPosition = position;
        if(urls==null||urls.length==0)
            return;
        
        displayTitleText();
        setOriginalStatus();
        // The checkbox reflects whether this page's URL is in the shared selection.
        if(PhoneImageData.getInstance().hasSelectImageUrl(urls[position])){
            mSelectStatusImg.setImageResource(R.drawable.checkbox_blue);
        }else{
            mSelectStatusImg.setImageResource(R.drawable.checkbox);
        }
    }
    
    /**
     * Builds one GifImageView per page and loads it asynchronously through ImageLoader with the
     * activity's options. Clicks on the image reach the activity's onClick, where they fall to the
     * default case.
     */
    class SamplePagerAdapter extends PagerAdapter{
        public String[] urls;
        
        public SamplePagerAdapter(String[] urls){
            this.urls = urls;
        }
        
        @Override
        public int getCount(){
            return urls == null ? 0 : urls.length;
        }
        
        @Override
        public View instantiateItem(ViewGroup container,final int position){
            GifImageView photoView = new GifImageView(container.getContext());
            String uri = urls[position];
            ImageLoader.getInstance().displayImage(uri, photoView, options);
            
            // The view must be added to the container and returned as the page key, because
            // isViewFromObject matches pages by identity.
            container.addView(photoView, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            
            photoView.setOnClickListener(PreviewImageActivity.this);
            photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            
            return photoView;
        }
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object){
            container.removeView((View)object);
        }
        
        @Override
        public boolean isViewFromObject(View view, Object object){
            return view == object;
        }
    }

    @Override
    public void onPageScrolled(int arg0,float arg1,int arg2){

    }

    @Override
    public void onPageScrollStateChanged(int arg0){

    }
    
    @Override
    public void onClick(View view){
        switch(view.getId()){
            case R.id.header_layout_left:
                finish();
                break;
            case R.id.bottom_layout_left:
            	// Flips the global original flag, then redraws the checkbox and label from it.
            	PhoneImageData.getInstance().toggleOriginal();
            	setOriginalStatus();
            	break;
            case R.id.bottom_layout_right:
            case R.id.bottom_btn_right:
                if(urls==null||urls.length==0)
                    return;
                
                // The checkbox is redrawn from hasSelectImageUrl rather than assumed flipped, so
                // it matches the stored state whatever the toggle did.
                PhoneImageData.getInstance().toggleImageUrl(urls[currentPosition]);
                if(PhoneImageData.getInstance().hasSelectImageUrl(urls[currentPosition]))
                    mSelectStatusImg.setImageResource(R.drawable.checkbox_blue);
                else
                    mSelectStatusImg.setImageResource(R.drawable.checkbox);

                showSelectCount();
                // The size label shows only for selected images, so it is refreshed after a
                // toggle.
                setOriginalStatus();
                break;
            case R.id.header_layout_right:
            case R.id.header_btn_right:
            	// The RESULT_OK set here is what SelectImageActivity's onActivityResult passes on
            	// to its own caller.
            	if(PhoneImageData.getInstance().getSelectUrlCount()>0){
            		setResult(Activity.RESULT_OK);
                    finish();
            	}
                break;
            default:
                break;
        }
    }
    
    /**
     * Select type 0 uses the send string and any other type uses the ok string; the button is
     * enabled only when the selection is not empty. The local count hides the field of the same
     * name.
     */
    public void showSelectCount(){
        int count = PhoneImageData.getInstance().getSelectUrlCount();
        String sureText;
        if(PhoneImageData.getInstance().getSelectType()==0)
        	sureText = getString(R.string.send);
        else
        	sureText = getString(R.string.ok);
        
        mSureBtn.setText(sureText);
        if(count==0){
            mSureBtn.setEnabled(false);
        }else{
            mSureBtn.setEnabled(true);
        }
    }
}
