/*
 * Runs one bottom banner slot that rotates among several ad network views, plus a floating icon ad
 * drawn over the same root layout. Each set method wraps one network's view in its own hidden
 * FrameLayout and stores a frequency weight. init must run first, since the root layout and the
 * loading flags come from it. The caller then ticks process with elapsed milliseconds to rotate
 * and show or hide the banner, and ticks processIcon to cycle the icons. setIconAds fills the icon
 * bitmaps from a file cache and a background download, and detectIcon turns a touch on the icon
 * into a browser launch.
 */
package com.galridex.drbraintraining.advertisementmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.AdWhirlManager;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.tapfortap.AdView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import jp.co.cayto.appc.sdk.android.LinearFloatView;

import net.nend.android.NendAdView;

public class AdvertisementManager implements AdView.AdViewListener,AdWhirlLayout.AdWhirlInterface
{
	/**
	 * Slot indices into the per-slot arrays. TYPE_COUNT only sizes the arrays, so entries 6 to 9
	 * are never filled by any set method here.
	 */
	public static int			TYPE_APPBANK=0;
	public static int			TYPE_NEND = 1;
	public static int			TYPE_IMOBILE=2;
	public static int			TYPE_ADMOB=3;
	public static int			TYPE_APPC=4;
	public static int			TYPE_ADWHIRL=5;
	public static int			TYPE_COUNT=10;
	/**
	 * Recomputed by every addView: scale is screen width over 320, e.g. 720 px gives 2.25 and a
	 * banner height of (int)(50*2.25)=112 px. densityScale is width over 480.
	 */
	public static float scale;
	public static float densityScale;
	public static DisplayMetrics m_displaymetrics = new DisplayMetrics();
	/**
	 * Both rotation periods are in milliseconds: 1000*30 = 30 000 ms.
	 */
	public static int            ROTATE_TIME=1000*30;
	public static int			ICON_ROTATE_TIME=1000*30;
	/**
	 * Pixel offset of the icon's top-left corner, used for placing it in showIconAds and for the
	 * touch box in detectIcon.
	 */
	public static int            ICONADS_X=30;
	public static int		    ICONADS_Y=100;

	/**
	 * A null entry means that network was never configured, and both randomRotateAds and nextAds
	 * skip it.
	 */
	public FrameLayout[] 		myAdsLayoutArray = new FrameLayout[TYPE_COUNT];
	/**
	 * Relative weights for randomRotateAds; they only count for slots whose layout is non-null.
	 */
	public int[]						myFreqArray = new int[TYPE_COUNT];
	public FrameLayout			myRootLayout;
	/**
	 * The single slot currently chosen; switching slots hides the old one first.
	 */
	public FrameLayout			myCurrAdsLayout;
	private Context					m_context;
	/**
	 * Starts at 0 by default, so the first process call with dt >= 0 rotates at once.
	 */
	public int					myRotateTimeMs;
	public int					myRotateTimeMsforIcon;
	public boolean				myShowIconFlag;
	public boolean				myNoIconAdsFlag;
	/**
	 * Set only by disableAds; while true, showAds returns before making anything visible.
	 */
	public boolean				myNoAdsFlag;
	public boolean				myShowFlag;

	private AbsoluteLayout iconLayout=null;
	public ImageView IconView = null;
	public Bitmap[] m_IconAdsBitmap = new Bitmap[TYPE_COUNT];
	/**
	 * Elements start as null and are compared unboxed in setIconAds, so init must run before any
	 * setIconAds call.
	 */
	public Boolean [] m_loadingIconAdsBitmap = new Boolean[TYPE_COUNT];
	public String[]	m_IconAdsLink = new String[TYPE_COUNT];
	/**
	 * Context from the most recent setIconAds call, used for the cache files, the icon views and
	 * starting the browser.
	 */
	private Context DownloadImageContext;
	/**
	 * iconAds is the next bitmap to show; thisiconAds is the one on screen, whose link a tap
	 * opens.
	 */
	private int iconAds;
	private int thisiconAds;
	
	public void init(FrameLayout fLayout)
	{
		myRootLayout=fLayout;
		for( int i=0; i < TYPE_COUNT; i++ )
		{
			m_loadingIconAdsBitmap[i] = false;
		}
        iconAds=0;
	}
	/**
	 * Also stores the context in m_context, which addView later casts to Activity, so a set method
	 * must run before its addView.
	 */
	public FrameLayout createFrameLayout(Context context)
	{
		m_context=context;
		FrameLayout fLayout = new FrameLayout(m_context);
        FrameLayout.LayoutParams flParams =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.FILL_PARENT,
                        FrameLayout.LayoutParams.FILL_PARENT
                );
        flParams.gravity = Gravity.BOTTOM;
        fLayout.setLayoutParams(flParams);
        return fLayout;
	}
	/**
	 * Reads the current display metrics on each call, so the banner height follows the screen
	 * width at the time the network is added.
	 */
	private void addView(int index,View v)
	{
		((Activity)m_context).getWindowManager().getDefaultDisplay().getMetrics(m_displaymetrics);
	    scale = m_displaymetrics.widthPixels/320.0f;
	    densityScale = m_displaymetrics.widthPixels/480.0f;
	    FrameLayout.LayoutParams tParams =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        (int)(50.0f*scale)
                );
        tParams.gravity = Gravity.BOTTOM |  Gravity.CENTER_HORIZONTAL;

        // The container joins the root hidden. Only setCurrAds and showAds make it visible.
        myAdsLayoutArray[index].addView(v,tParams);
        myRootLayout.addView(myAdsLayoutArray[index]);
        myAdsLayoutArray[index].setVisibility(View.INVISIBLE);

	}
	/**
	 * Same as addView but the height wraps the content instead of the scaled 50 px.
	 */
	private void addViewWrapContent(int index,View v)
	{
		((Activity)m_context).getWindowManager().getDefaultDisplay().getMetrics(m_displaymetrics);
	    scale = m_displaymetrics.widthPixels/320.0f;
	    densityScale = m_displaymetrics.widthPixels/480.0f;
	    FrameLayout.LayoutParams tParams =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                );
        tParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        myAdsLayoutArray[index].addView(v,tParams);
        myRootLayout.addView(myAdsLayoutArray[index]);
        myAdsLayoutArray[index].setVisibility(View.INVISIBLE);

	}
	public void setAppbank(Context context,String spotid,String apikey,int freq)
	{
	    myAdsLayoutArray[TYPE_APPBANK]=createFrameLayout(context);
	    myFreqArray[TYPE_APPBANK]=freq;

		// Integer.valueOf throws NumberFormatException if spotid is not a decimal integer, before
		// anything is added to the layout.
		NendAdView adView = new NendAdView(context,Integer.valueOf(spotid),apikey);
	    adView.setMinimumHeight(50);
	    
	    this.addView(TYPE_APPBANK,adView);
	    
	}
	public void setNend(Context context,String spotid,String apikey,int freq)
	{
	    myAdsLayoutArray[TYPE_NEND]=createFrameLayout(context);
	    myFreqArray[TYPE_NEND]=freq;

	    NendAdView adView = new NendAdView(context,Integer.valueOf(spotid),apikey);
	    adView.setGravity(Gravity.CENTER);
	    this.addView(TYPE_NEND,adView);
	}
	public void setIMobile(Context context,String publisherID,int mediaID,int spotID,int freq)
	{
	    myAdsLayoutArray[TYPE_IMOBILE]=createFrameLayout(context);
	    myFreqArray[TYPE_IMOBILE]=freq;
	    
	    try {
	        // Writes the publisher ID into the application's meta-data bundle before the view is
	        // created. The write assumes the manifest declares meta-data, since metaData is null
	        // otherwise.
	        ApplicationInfo ai = context.getPackageManager()
	                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
	        ai.metaData.putString("i-mobile_Publisher_ID", publisherID);
	        
	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	    }

	    jp.co.imobile.android.AdView adView = jp.co.imobile.android.AdView.create(context,mediaID, spotID);
	    adView.setGravity(Gravity.CENTER);
	    this.addView(TYPE_IMOBILE,adView);
	    
	}
	public void setAdmob(Context context,String publisherID,int freq)
	{
	    myAdsLayoutArray[TYPE_ADMOB]=createFrameLayout(context);
	    myFreqArray[TYPE_ADMOB]=freq;

	    com.google.ads.AdView adView;
	    adView= new com.google.ads.AdView((Activity)context, AdSize.BANNER, publisherID);
	    adView.setGravity(Gravity.BOTTOM);
	    // The request starts immediately, even though the container stays invisible until this
	    // slot is picked.
	    adView.loadAd(new AdRequest());
	    this.addView(TYPE_ADMOB,adView);
	}
	public void setAppc(Context context,String mediakey,int freq)
	{
	    myAdsLayoutArray[TYPE_APPC]=createFrameLayout(context);
	    myFreqArray[TYPE_APPC]=freq;

	    try {
	        ApplicationInfo ai = context.getPackageManager()
	                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
	        ai.metaData.putString("appc_media_key", mediakey);
	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	    }
	    LinearFloatView appc=new LinearFloatView(context,"B");
	    appc.setGravity(Gravity.BOTTOM);
	    this.addViewWrapContent(TYPE_APPC,appc);

	}
	public void setAdwhirl(Context context,String adwhirlKey,int freq)
	{
	    myAdsLayoutArray[TYPE_ADWHIRL]=createFrameLayout(context);
	    myFreqArray[TYPE_ADWHIRL]=freq;

	    // Static call, so the 300 000 ms (5 minute) expiry applies to every AdWhirl layout in the
	    // process.
	    AdWhirlManager.setConfigExpireTimeout(1000 * 60 * 5);

	    AdWhirlLayout adwhirl=new AdWhirlLayout((Activity)context, adwhirlKey);
	    // Registers this manager for AdWhirl's generic callbacks; adWhirlGeneric does nothing.
	    adwhirl.setAdWhirlInterface(this);
	    adwhirl.setGravity(Gravity.BOTTOM);
	    this.addView(TYPE_ADWHIRL,adwhirl);
	}
	/**
	 * -1 means no slot was found. Picking the slot that is already current changes nothing, so its
	 * visibility is left as it is.
	 */
	public void setCurrAds(int pickI)
	{
	    if( pickI==-1) return;
	    // 広告の非表示
	    if(myCurrAdsLayout!=myAdsLayoutArray[pickI])
	    {
		    if(myCurrAdsLayout!=null){
			    myCurrAdsLayout.setVisibility(FrameLayout.INVISIBLE);
		    }
	    	myCurrAdsLayout=myAdsLayoutArray[pickI];
	        if (myShowFlag) {
	        	showAds();
	        }
	    }
	}
	/**
	 * The link is always replaced, but loading starts only when index i has no bitmap and no load
	 * is pending. Only init clears the loading flag, so each index downloads at most once per
	 * init. A failed download is not retried.
	 */
	public void setIconAds(Context context,String image,String link,int i)
	{
	    DownloadImageContext = context;
	    m_IconAdsLink[i] = link;
	    if(m_IconAdsBitmap[i]==null  && m_loadingIconAdsBitmap[i]==false)
	    {
	        {
	            try{
	                // Reads the PNG that onPostExecute saved under the same name (index plus one).
	                // A missing file is printed and ignored.
	                FileInputStream fis = DownloadImageContext.openFileInput("ICON_BITMAP" + (i+1));
	                m_IconAdsBitmap[i] = BitmapFactory.decodeStream(fis);
	                fis.close();
	            }catch(Exception e)
	            {
	                e.printStackTrace();
	            }
	        }
		    m_loadingIconAdsBitmap[i]=true;
			// The download starts even when the cache hit, so the fresh image replaces the cached
			// one. The scheme is prepended here, so callers pass the address without it.
			new DownloadImageTask(i).execute("http://"+image);
	    }
	}
	/**
	 * Counts down only while the bitmap at iconAds exists. When the timer runs out, it shows the
	 * next icon, or hides it if icons are switched off, then restarts at 30 000 ms. setShowIconAds
	 * zeroes the timer so the next tick acts at once.
	 */
	public void processIcon(int dt)
	{
	        if(m_IconAdsBitmap[iconAds] != null)
	        {
	            myRotateTimeMsforIcon -= dt;

	            if (myRotateTimeMsforIcon <= 0)
	            {
	                if (myShowIconFlag)
	                {
	                    showIconAds();
	                }

	                else
	                {
	                    hideIconAds();
	                }
	                myRotateTimeMsforIcon=ICON_ROTATE_TIME;

	            }

	        }
	}
	public void detectIcon(MotionEvent event)
	{

	    // The timer is exactly 0 only after setShowIconAds and before processIcon resets it, so
	    // taps in that window are ignored.
	    if (myRotateTimeMsforIcon==0)
	    	return;
	    if (!myShowIconFlag)
	        return;
	    // Open bounds: with X=30 and Y=100 a tap counts for 20<x<112 and 90<y<182.
	    if (event.getX() > ICONADS_X-10 && event.getX() < ICONADS_X+82)
		    if (event.getY() > ICONADS_Y-10 && event.getY() < ICONADS_Y+82)
		    {
		        try {
		        	// Any failure, such as a null link or no browser available, is swallowed.
		        	Uri uriUrl = Uri.parse("http://"+m_IconAdsLink[thisiconAds]);
		        	Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
		        	DownloadImageContext.startActivity(launchBrowser);
		        } catch (Exception e) {
		        }
		    }
	}
	
	
	public void showIconAds() {
		
	    if (m_IconAdsBitmap[iconAds] == null)
	        return;

	    // The first call builds a full-size AbsoluteLayout overlay on the root holding the
	    // ImageView. Later calls reuse that view and only swap its bitmap.
	    if (iconLayout == null) {

	    	AbsoluteLayout.LayoutParams iconselfParams =
		                new AbsoluteLayout.LayoutParams(
		                        AbsoluteLayout.LayoutParams.WRAP_CONTENT,AbsoluteLayout.LayoutParams.WRAP_CONTENT,ICONADS_X,
		                        ICONADS_Y);
	        FrameLayout.LayoutParams iconformainParams =
	                new FrameLayout.LayoutParams(
	                        FrameLayout.LayoutParams.FILL_PARENT,
	                        FrameLayout.LayoutParams.FILL_PARENT
	                );

	        iconLayout = new AbsoluteLayout(DownloadImageContext);

	        iconLayout.setLayoutParams(iconformainParams);

	        IconView = new ImageView(DownloadImageContext);
	        IconView.setImageBitmap(m_IconAdsBitmap[iconAds]);
	        IconView.setVisibility(View.VISIBLE);
	        thisiconAds = iconAds;
	        iconLayout.addView(IconView,iconselfParams);
	        myRootLayout.addView(iconLayout);
		    // Wraps to 0 at the end of the array or at the first null bitmap, so bitmaps after a
		    // gap are never shown. For example, bitmaps at 0, 1 and 3 cycle 0, 1, 0, 1.
		    iconAds++;   
		    if (iconAds >= TYPE_COUNT   || (m_IconAdsBitmap[iconAds] == null)) iconAds = 0;



	    } else {
		    if (IconView!=null){
			    IconView.setVisibility(View.INVISIBLE);
		        IconView.setImageBitmap(m_IconAdsBitmap[iconAds]);
		        IconView.setVisibility(View.VISIBLE);
		    }
	        thisiconAds = iconAds;
		    iconAds++;   
		    if (iconAds >= TYPE_COUNT   || (m_IconAdsBitmap[iconAds] == null)) iconAds = 0; 
	    }

	}

	public void hideIconAds()
	{
	  // Clearing the flag keeps processIcon hiding the icon on each expiry until setShowIconAds
	  // runs.
	  myShowIconFlag=false;
	  if (IconView!=null){
		  IconView.setVisibility(View.INVISIBLE);
	  }
	
	}
	public void randomRotateAds()
	{
		// Example: Nend with weight 3 and AdMob with weight 1 give a total of 4. Draws 0 to 2
		// leave a negative remainder at Nend, and a draw of 3 reaches AdMob. A total of 0 leaves
		// the current slot untouched.
		int totalFreq=0;
	    for (int i = 0; i < TYPE_COUNT; i++)
	    {
	        if (myAdsLayoutArray[i] != null)
	            totalFreq += myFreqArray[i];
	    }

	    int pickI = -1;
	    // The draw lies in 0 to totalFreq-1. Each configured slot's frequency is subtracted in
	    // order, and the first slot that brings the remainder below 0 is picked.
	    int randIndex=(int)(Math.random()*totalFreq);
	    if (totalFreq != 0)
	    {
	        for (int i = 0; i < TYPE_COUNT; i++)
	        {
		        if (myAdsLayoutArray[i] != null)
		        {
	                randIndex -= myFreqArray[i];
	                if (randIndex < 0)
	                {
	                    pickI = i;
	                    break;
	                }
	            }
	        }
	        setCurrAds(pickI);

	    }

	}
	@Override
	public void didFailToReceiveAd(String errorMessage)
	{
	    if (myCurrAdsLayout == myAdsLayoutArray[TYPE_NEND])
	    {
	        // Nend表示中に失敗したら次の広告へ回す
	        nextAds(TYPE_NEND);
	    }
	}
	/**
	 * Scans forward circularly from index+1 and stops before coming back to index, returning the
	 * first configured slot. Example: index 1 with slots 1 and 3 configured picks 3. With only
	 * slot 1 configured, pickI stays -1 and nothing changes.
	 */
	public void nextAds(int index)
	{
		int pickI=-1;
	    int nextI = (index + 1) % TYPE_COUNT;
	    for (int i = 0; i < TYPE_COUNT; i++)
	    {
	        if (nextI == index)
	            break;
	        if (myAdsLayoutArray[nextI] != null)
	        {
	            pickI = nextI;
	            break;
	        }
	        nextI = (nextI + 1) % TYPE_COUNT;
	    }
	    setCurrAds(pickI);

	}
	@Override
	public void adWhirlGeneric()
	{
	}
	public void didReceiveAd()
	{
	}
	/**
	 * Only sets the flag; the banner appears on the next process tick.
	 */
	public void setShowAds()
	{
	    this.myShowFlag = true;
	}
	public void setHideAds()
	
	{
	    this.myShowFlag = false;
	}
	public void setShowIconAds()
	{
	    this.myShowIconFlag = true;
	    this.myRotateTimeMsforIcon = 0;
	}
	/**
	 * Picks a slot lazily if none is current, and sets the show flag again so later process ticks
	 * keep it visible.
	 */
	public void showAds()
	{
	    if (this.myNoAdsFlag)
	        return;
	    if (myCurrAdsLayout == null)
	    {
	        randomRotateAds();
	    }
	    if (myCurrAdsLayout != null)
	    {
	        this.myShowFlag = true;
	        myCurrAdsLayout.setVisibility(FrameLayout.VISIBLE);
	        myCurrAdsLayout.requestLayout();
	        myRootLayout.requestLayout();
	    }
	}
	public void hideAds()
	{
	    if (myCurrAdsLayout != null)
	    {
	        this.myShowFlag = false;
	        // Uses GONE, unlike the INVISIBLE used in setCurrAds, so the hidden slot takes no
	        // layout space.
	        myCurrAdsLayout.setVisibility(View.GONE);

	    }
	}

	/**
	 * Nothing here clears myNoAdsFlag, so after this call showAds never shows a banner again.
	 */
	public void disableAds()
	{
	    this.myNoAdsFlag = true;
	    hideAds();
	}
	/**
	 * The flag applied at the end of each tick overrides direct showAds or hideAds calls, so
	 * visibility is controlled through setShowAds and setHideAds.
	 */
	public void process(int dt)
	{
	    this.myRotateTimeMs -= dt;

	    if (this.myRotateTimeMs <= 0)
	    {
	        randomRotateAds();
	        this.myRotateTimeMs=ROTATE_TIME;
	    }
	    if (this.myShowFlag)
	    {
	        showAds();
	    }

	    else
	    {
	        hideAds();
	    }

	}
	/**
	 * Captures the slot index so the result lands in the entry that started the download.
	 */
	private class DownloadImageTask extends AsyncTask<String,Void,Bitmap>{
		private int thisI;

		public DownloadImageTask(int i)
		{
		    thisI=i;

		}
		/**
		 * Runs off the UI thread. Any network or decode failure yields null.
		 */
		protected Bitmap doInBackground(String...urls)
		{
			String urldisplay = urls[0];
			Bitmap bitmap = null;
			InputStream in;
			try {
				in = new URL(urldisplay).openStream();
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;

		}
		/**
		 * Runs on the UI thread. A null result leaves the slot empty and its loading flag set.
		 */
		protected void onPostExecute(Bitmap result)
		{
		    if(result!=null)
		    {
				m_IconAdsBitmap[thisI] = Bitmap.createBitmap(result);

		        try
		        {

		            // Saves under the name setIconAds reads, so a later load of this slot starts
		            // from the cached image. PNG ignores the quality argument.
		            FileOutputStream fos = DownloadImageContext.openFileOutput("ICON_BITMAP" + (thisI + 1), Context.MODE_PRIVATE);

		            result.compress(Bitmap.CompressFormat.PNG, 100, fos);
		            fos.close();
		        }
		        catch (FileNotFoundException e)
		        {
		            e.printStackTrace();
		        }
		        catch (IOException e)
		        {
		            e.printStackTrace();
		        }
			}
	    }
	 }

}
