/*
 * Reports the app's package name, version name, OS release and language to a server in a login
 * POST, and acts on the XML reply. The reply may carry a user id, house-ad settings, ad-network
 * settings and icon-ad URLs. These are stored in SharedPreferences and passed to
 * AdvertisementManager. A house ad is a cached bitmap overlaid on the root layout with a close
 * image; it is shown once the set number of minutes has passed and hidden after four seconds or on
 * a tap. init must run before a house ad is shown, and login before anything that reads
 * preferences or the context.
 */
package com.galridex.drbraintraining.loggingsystem;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galridex.drbraintraining.R;
import com.galridex.drbraintraining.advertisementmanager.AdvertisementManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class LoggingSystem
{
	/**
	 * Values of isShowHouse: showHouseAds sets SHOWHOUSE, hideHouseAds sets HIDEHOUSE, and
	 * detectHouseAds sets HIDEBROWSER when it opens the ad link.
	 */
	public static int SHOWHOUSE = 1;
	public static int HIDEHOUSE = 2;
	public static int HIDEBROWSER = 3;
	
	/**
	 * Milliseconds a house ad stays visible before processHouseAds hides it.
	 */
	private static int SHOW_HOUSE_ADS_DURATION = 4000;
	/**
	 * View id given to the ad image so the close image can be placed with ALIGN_RIGHT against it.
	 */
	private static int HOUSEADSVIEW = 1;
	
	public String packagename;
	public String packageversionname;
	public String lang;
	public String OSversion;
	/**
	 * Id returned by an earlier reply and read from preference key "id"; it stays null until one
	 * has been stored.
	 */
	public String device_id = null;
	
	private SharedPreferences preference;
	private SharedPreferences.Editor edit;
	
	/**
	 * The ad-network settings below keep their previous values whenever the reply lacks the
	 * matching element.
	 */
	public String m_appbankapikey	= "";
	public String m_appbankspotID	= "";
	public int m_appbankratio	= 0;
	
	public String m_nendapikey	= "";
	public String m_nendspotID	= "";
	public int m_nendratio		= 0;
	
	public String m_imobilepublisherID	= "";
	public int m_imobilemediaID		= 0;
	public int m_imobilespotID		= 0;
	public int m_imobileratio		= 0;	
	
	public String m_appcmediakey	= "";
	public int m_appcratio			= 0;
	
	public String m_admobpublisherID = "";
	public int m_admobratio			= 0;
	
	
	public String m_adwhirlkey	= "";
	public int m_adwhirlratio		= 0;
	
	/**
	 * Minimum minutes between house ads; 0 means no house ad is ever shown.
	 */
	public int m_houseAdsFreq	= 0;
	/**
	 * Epoch milliseconds of the last house ad shown, kept in preferences so the interval survives
	 * restarts.
	 */
	public long m_houseAdsLastTime = 0;
	public String m_houseAdsLinkURL	= "";
	public String m_houseAdsImageURL	= "";
	public Bitmap m_houseAdsBitmap	= null;
	
	public String m_iconadimage;
	public String m_iconadlink;
	
	/**
	 * True while a DownloadImageTask runs, so only one image download is started at a time.
	 */
	public Boolean m_loadingAdsBitmap	= false;
	
	/**
	 * Epoch milliseconds when the visible ad appeared; 0 means no ad is counting down, which
	 * disables processHouseAds and detectHouseAds.
	 */
	public long m_houseAdsShowTime	= 0;
	
	public ImageView m_houseAdsView= null;
	/**
	 * Starts at 0, which matches none of the state constants, so isShowingHouseAds is false until
	 * an ad is shown.
	 */
	public int	isShowHouse	= 0;
	
	private RelativeLayout houseAdsLayout = null;
	
	
	public AdvertisementManager m_advertisementManager;
	
	private FrameLayout myRootlayout;
	/**
	 * Wrapper frame added to the root layout; it is replaced each time an ad is shown.
	 */
	private FrameLayout fLayout;
	private ImageView button;
	
	public Context m_context;
	
	/**
	 * Request flags: each process method acts on its flag once and clears it.
	 */
	public boolean canshowHouseAds = false;
	public boolean m_detectHouseAds = false;
	public boolean m_hideHouseAds = false;
	
	/**
	 * False while a house ad is on screen.
	 */
	public boolean m_canTouchAds = true;
	public Intent launchBrowser ;

	
	/**
	 * Must be called before showHouseAds, whose addlayout and removelayout calls use the stored
	 * root layout.
	 */
	public void init(FrameLayout fRootlayout)
	{
		myRootlayout = fRootlayout;
		
		m_advertisementManager = new AdvertisementManager();
		m_advertisementManager.init(fRootlayout);
		
	}
	
	public void login(Context context)
	{
		//process login
		m_context = context;
		// One image view, created here, is reused for every house ad shown.
		m_houseAdsView = new ImageView(m_context);
		
		preference= context.getSharedPreferences("preference", Context.MODE_PRIVATE);
		
		// Runs after preference and m_context are set, because it reads both.
		this.readHouseAdsHistory();
		
		packagename = getAppName(context);
		lang = getLang();
		packageversionname = getVerName(context,packagename);
		OSversion= getOS();
	
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
        nameValuePairs.add(new BasicNameValuePair("pn", this.packagename));
        nameValuePairs.add(new BasicNameValuePair("pv", this.packageversionname));
        nameValuePairs.add(new BasicNameValuePair("ov", this.OSversion));
        nameValuePairs.add(new BasicNameValuePair("lang", this.lang));
        
        // The id is sent only after an earlier reply has stored one.
        if (preference.contains("id") == true)
        {
			device_id = preference.getString("id","");
			
		    nameValuePairs.add(new BasicNameValuePair("id", device_id));
		   
		}
        // If encoding fails, the login is dropped without any report.
        try {
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs);
			// The reply is handled by UserLogin.
			WebClient.sendPost("post_android.php",entity, new UserLogin());
		} catch (UnsupportedEncodingException e) 
		{
			
		}
        
	}
	/**
	 * Example: locale ja_JP gives "ja" and fr_FR gives "fr".
	 */
	public static String getLang() 
	{
		Locale locale = Locale.getDefault();  
		if (locale.getLanguage() == "")
			return "en";

		if (locale.toString().startsWith("ja"))
		{
			return "ja";
		}
		else
		{
			return locale.getLanguage();
		}

	}
	public static int getVerCode(Context context,String packagename) 
	{
		// Stays -1 when the package is not found.
		int verCode = -1;
		try {
			verCode = context.getPackageManager().getPackageInfo(packagename,0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.getMessage();
		}
		return verCode;
	}
	public static String getVerName(Context context,String packagename) 
	{
		// Stays "" when the package is not found.
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(packagename,0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.getMessage();
		}

		return verName;
	}
	public static String getOS()
	{
		return String.valueOf(Build.VERSION.RELEASE);
	}
	public static String getAppName(Context context) 
	{
		return context.getPackageName();
	}
	
	public void readHouseAdsHistory()
	{
		// Any exception, such as the bitmap file not yet existing, is printed and leaves the
		// remaining fields at their current values.
		try
		{
			m_houseAdsLastTime = preference.getLong("HOUSE_ADS_LAST_TIME",0);
			m_houseAdsFreq = preference.getInt("HOUSE_ADS_FREQUENCY",0);
			m_houseAdsLinkURL = preference.getString("HOUSE_ADS_LINK_URL", "");
			m_houseAdsImageURL = preference.getString("HOUSE_ADS_IMG_URL", "");
			
			FileInputStream fis = m_context.openFileInput("HOUSE_BITMAP");
			m_houseAdsBitmap = BitmapFactory.decodeStream(fis);
			fis.close();
			
		} catch(Exception e)
		{
			e.printStackTrace();
		}
		
		// With a URL known but no cached bitmap, a download starts; onPostExecute stores the
		// result.
		if ((m_houseAdsBitmap == null) &&(m_houseAdsImageURL != "") && (!m_loadingAdsBitmap))
		{
			m_loadingAdsBitmap = true;
			// the stored image URL has no scheme
			new DownloadImageTask().execute("http://" + m_houseAdsImageURL);
		}
	}
	public String readIconImageLinkAdsHistory(int position)
	{
		// Position is 1-based, so position 2 reads "ICON_ADS_IMG2_URL"; returns "" if nothing has
		// been stored.
		return preference.getString("ICON_ADS_IMG"+(position)+"_URL", "");
	}
	
	public String readIconURLLinkAdsHistory(int position)
	{
		return preference.getString("ICON_ADS_LINK"+(position)+"_URL", "");
	}
	
	
	public void setcanshowHouseAds()
	{
		canshowHouseAds = true;
	}
	/**
	 * One-shot request: the flag is cleared before showing, so each setcanshowHouseAds call allows
	 * at most one attempt.
	 */
	public void processShowHouseAds()
	{
		if (canshowHouseAds)
		{
			canshowHouseAds = false;
			showHouseAds();
		}
	}
	
	public void addlayout(FrameLayout f, FrameLayout.LayoutParams fParam)
	{
		myRootlayout.addView(f, fParam);
	}
	public void removelayout(FrameLayout f)
	{
		myRootlayout.removeView(f);
	}
	
	public boolean isShowingHouseAds()
	{
		// processHouseAds hides the view without changing isShowHouse, so this stays true after
		// the timeout.
		return isShowHouse == SHOWHOUSE;
	}
	/**
	 * Example: with frequency 5 the gap is 300000 ms, so an ad last shown at time T can show again
	 * at T+300000 or later; nothing happens without a bitmap.
	 */
	public void showHouseAds()
	{
		long currTime = System.currentTimeMillis();
		if (m_houseAdsFreq != 0)
		{
			if ((currTime - m_houseAdsLastTime) >= (m_houseAdsFreq * 60000))
			{
				if (m_houseAdsBitmap != null)
				{
					isShowHouse = SHOWHOUSE;
					// The previous overlay is taken apart before a new one is built, so the reused
					// image view is not added to two parents.
					if (houseAdsLayout != null)
					{
						houseAdsLayout.removeView(button);
						houseAdsLayout.removeView(m_houseAdsView);
					}

					if (fLayout != null)
					{
						fLayout.removeView(houseAdsLayout);
					}
					removelayout(fLayout);
					
					houseAdsLayout = new RelativeLayout(m_context);
					RelativeLayout.LayoutParams m_houseAdstParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					// -1 is RelativeLayout.TRUE; the same params object is also used when adding
					// the image.
					m_houseAdstParams.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
					houseAdsLayout.setGravity(Gravity.CENTER);
					houseAdsLayout.setLayoutParams(m_houseAdstParams);

					m_houseAdsView.setVisibility(ImageView.VISIBLE);
					m_houseAdsView.setImageBitmap(m_houseAdsBitmap);
					m_houseAdsView.setScaleType(ImageView.ScaleType.CENTER);
					
					m_houseAdsView.setId(HOUSEADSVIEW);
					houseAdsLayout.addView(m_houseAdsView, m_houseAdstParams);
					
					button = new ImageView(m_context);
					RelativeLayout.LayoutParams buttontParams = new RelativeLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					button.setImageResource(R.drawable.btn_close_off);
					button.setVisibility(ImageView.VISIBLE);
					// Right edges of the close image and the ad image line up through the
					// HOUSEADSVIEW id.
					buttontParams.addRule(RelativeLayout.ALIGN_RIGHT, HOUSEADSVIEW);
					houseAdsLayout.addView(button, buttontParams);
					
					// The show time starts the four-second countdown, and the last time starts the
					// frequency interval.
					m_houseAdsShowTime	= currTime;
					m_houseAdsLastTime	= currTime;
					
					fLayout = new FrameLayout(m_context);
					FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					flParams.gravity = Gravity.CENTER;
					fLayout.setLayoutParams(flParams);
					
					fLayout.addView(houseAdsLayout,flParams);
					
					addlayout(fLayout,flParams);
					
					// One animation object drives the fade-in of both views.
					Animation ani = AnimationUtils.loadAnimation(m_context, R.anim.animfadein);
					
					m_houseAdsView.startAnimation(ani);
					button.startAnimation(ani);

					m_canTouchAds = false;
					
					// Only the last-shown time is saved here; the other ad fields are saved when
					// the reply arrives.
					edit = preference.edit();
					edit.putLong("HOUSE_ADS_LAST_TIME", m_houseAdsLastTime);
					edit.commit();
					
				}
			}
		}
	}
	/**
	 * Relies on showHouseAds having run, since only that method assigns button.
	 */
	public void hideHouseAds()
	{
		isShowHouse = HIDEHOUSE;
		m_houseAdsView.setVisibility(ImageView.INVISIBLE);
		button.setVisibility(ImageView.INVISIBLE);
		
		m_canTouchAds = true;
		
	}
	
	public void processHouseAds()
	{
		long currTime = System.currentTimeMillis();
		// Example: an ad shown at t=10000 is hidden on the first call at t>=14000; resetting the
		// time to 0 makes this happen once.
		if (m_houseAdsShowTime != 0)
		{
			if ((currTime - m_houseAdsShowTime)>= SHOW_HOUSE_ADS_DURATION)
			{
				m_houseAdsShowTime = 0;
				
				m_houseAdsView.setVisibility(ImageView.INVISIBLE);
				button.setVisibility(ImageView.INVISIBLE);
				m_canTouchAds = true;
			}
			
		}
	}
	/**
	 * When both flags are set, detection wins and the hide request waits for the next call.
	 */
	public void processDetectHouseAds()
	{
		if (m_detectHouseAds)
		{
			m_detectHouseAds = false;
			detectHouseAds();
			
		}else if (m_hideHouseAds)
		{
			m_hideHouseAds = false;
			hideHouseAds();
		}
	}
	
	/**
	 * Acts only while an ad is counting down and visible, and returns true only then. It opens the
	 * link and hides the ad; a failed browser launch is ignored, but the ad is still hidden.
	 */
	public boolean detectHouseAds()
	{
		boolean bReturn = false;
		if (m_houseAdsShowTime != 0)
		{
			if (m_houseAdsView.getVisibility() != ImageView.INVISIBLE)
			{
				isShowHouse = HIDEBROWSER;

				try
				{
					Uri uriUrl = Uri.parse("http://" + m_houseAdsLinkURL);
					
					launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl) ;
					
					m_context.startActivity(launchBrowser) ;
					
				}catch(Exception e)
				{
					
				}
				m_houseAdsShowTime = 0;
				m_houseAdsView.setVisibility(ImageView.INVISIBLE);
				button.setVisibility(ImageView.INVISIBLE);

				m_canTouchAds = true;
				bReturn = true;
			}
		}
		return bReturn;
		
	}

	/**
	 * Parses the login reply and applies each section it finds.
	 */
	private class UserLogin implements ResponseListener {

		@Override
		public void onError(String err) {
			
		}

		@Override
		public void onResponseReceived(HttpResponse response) 
		{
			// Any other status passes the reason phrase to onError, which does nothing.
			if(response.getStatusLine().getStatusCode() == 200)
			{
				try
				{
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					// Entity references are not expanded while parsing.
					dbf.setExpandEntityReferences(false);
					DocumentBuilder db = dbf.newDocumentBuilder();
				   	
					String responseXml = EntityUtils.toString(response.getEntity(), "UTF-8");
					
					//Can not parse the xml with the wrong format. Therefore , we must add the root tag for parsing
					StringReader strReader = new StringReader("<ROOT>" + responseXml + "</ROOT>");
					Document doc = db.parse(new InputSource(strReader));
					
					// Merges adjacent text nodes so each value is read as a single first child.
					doc.getDocumentElement().normalize();  
					
					NodeList rootList = doc.getChildNodes();
					// The document's only child is the ROOT wrapper added above.
					Element root = (Element) rootList.item(0);
					
					// getElementsByTagName searches all descendants, so USERID is found at any
					// depth.
					String nodeValue = findNodeValue(root, "USERID");
					if (nodeValue != null)
					{
						edit = preference.edit();
						edit.putString("id", nodeValue);
						edit.commit();
					}
					
					//House Ads
					NodeList ads = root.getElementsByTagName("HOUSEAD");

					if ((ads != null) && (ads.getLength() != 0))
					{
						// Only the first HOUSEAD element is used.
						Element nod = (Element) ads.item(0);
						
						String urlLink = findNodeValue(nod, "LINK_URL");
						String imageLink = findNodeValue(nod, "IMG_URL");
						String frequency = findNodeValue(nod, "FREQUENCY");
						
						if (urlLink != null)
						{
							m_houseAdsLinkURL = urlLink;
						}
						if (frequency != null)
						{
							// Non-numeric text throws NumberFormatException; the outer catch then
							// ends all further parsing of this reply.
							m_houseAdsFreq = Integer.valueOf(frequency);
						}
						// Example: if IMG_URL matches the stored URL, the cached bitmap is kept.
						// If it differs and a download is already running, onPostExecute sees the
						// changed URL and fetches the new one.
						if ((imageLink != null) && (imageLink.compareTo(m_houseAdsImageURL) != 0))
						{
							m_houseAdsImageURL = imageLink;
							m_houseAdsBitmap = null;
							if (!m_loadingAdsBitmap)
							{
								m_loadingAdsBitmap = true;
								new DownloadImageTask().execute("http://" + m_houseAdsImageURL);
							}
						}
						// All three values are written back even when none changed.
						edit = preference.edit();
						edit.putString("HOUSE_ADS_LINK_URL", m_houseAdsLinkURL);
						edit.putString("HOUSE_ADS_IMG_URL", m_houseAdsImageURL);
						edit.putInt("HOUSE_ADS_FREQUENCY", m_houseAdsFreq);
						edit.commit();
					
					}
					
					//Advertisement
					NodeList advertisement = root.getElementsByTagName("AD");
					// getElementsByTagName returns a list, possibly empty, so this block runs with
					// or without an AD element; each network is looked up from root.
					if (advertisement != null)
					{
						NodeList appbank = root.getElementsByTagName("APPBANK");
						if ((appbank != null) && (appbank.getLength() != 0))
						{
							Element appbanknod = (Element) appbank.item(0);
							
							String appbankapikey = findNodeValue(appbanknod, "APIKEY");
							String appbankspotID = findNodeValue(appbanknod, "SPOTID");
							String appbankratio = findNodeValue(appbanknod, "RATIO");
						
							if (appbankapikey != null)
							{
								m_appbankapikey = appbankapikey;
							}
							if (appbankspotID != null)
							{
								m_appbankspotID = appbankspotID;
							}
							if (appbankratio != null)
							{
								m_appbankratio = Integer.valueOf(appbankratio);
							}
							
							// The manager receives the full current values, including earlier ones
							// for any element the reply left out.
							m_advertisementManager.setAppbank(m_context,m_appbankspotID,m_appbankapikey,m_appbankratio);
						}
						
						NodeList nend = root.getElementsByTagName("NEND");
						if ((nend != null) && (nend.getLength() != 0))
						{
							Element nendnod = (Element) nend.item(0);
							
							String nendapikey = findNodeValue(nendnod, "APIKEY");
							String nendspotID = findNodeValue(nendnod, "SPOTID");
							String nendratio = findNodeValue(nendnod, "RATIO");
						
							if (nendapikey != null)
							{
								m_nendapikey = nendapikey;
							}
							if (nendspotID != null)
							{
								m_nendspotID = nendspotID;
							}
							if (nendratio != null)
							{
								m_nendratio = Integer.valueOf(nendratio);
							}
							
							m_advertisementManager.setNend(m_context,m_nendspotID,m_nendapikey,m_nendratio);
						}
						
						NodeList imobile = root.getElementsByTagName("IMOBILE");
						if ((imobile != null) && (imobile.getLength() != 0))
						{
							Element imobilenod = (Element) imobile.item(0);
							
							String imobilepublisherID = findNodeValue(imobilenod, "PUBLISHERID");
							String imobilemediaID = findNodeValue(imobilenod, "MEDIAID");
							String imobilespotID = findNodeValue(imobilenod, "SPOTID");
							String imobileratio = findNodeValue(imobilenod, "RATIO");
						
							if (imobilepublisherID != null)
							{
								m_imobilepublisherID = imobilepublisherID;
							}
							if (imobilemediaID != null)
							{
								m_imobilemediaID = Integer.valueOf(imobilemediaID);
							}
							if (imobilespotID != null)
							{
								m_imobilespotID = Integer.valueOf(imobilespotID);
							}
							if (imobileratio != null)
							{
								m_imobileratio = Integer.valueOf(imobileratio);
							}
							
							m_advertisementManager.setIMobile(m_context,m_imobilepublisherID,m_imobilemediaID,m_imobilespotID,m_imobileratio);
						}
						
						NodeList admob = root.getElementsByTagName("ADMOB");
						if ((admob != null) && (admob.getLength() != 0))
						{
							Element admobnod = (Element) admob.item(0);
							
							String admobpublisherID = findNodeValue(admobnod, "PUBLISHERID");
							String admobratio = findNodeValue(admobnod, "RATIO");
							
							
							if (admobpublisherID != null)
							{
								m_admobpublisherID = admobpublisherID;
							}
							
							if (admobratio != null)
							{
								m_admobratio = Integer.valueOf(admobratio);
							}
							
							m_advertisementManager.setAdmob(m_context,m_admobpublisherID,m_admobratio);
						}
						
						NodeList appc = root.getElementsByTagName("APPC");
						if ((appc != null) && (appc.getLength() != 0))
						{
							Element appcnod = (Element) appc.item(0);
							
							String appcmediakey = findNodeValue(appcnod, "MEDIAKEY");
							
							String appcratio = findNodeValue(appcnod, "RATIO");
							
							
							if (appcmediakey != null)
							{
								m_appcmediakey = appcmediakey;
							}
							
							if (appcratio != null)
							{
								m_appcratio = Integer.valueOf(appcratio);
							}
							
							m_advertisementManager.setAppc(m_context,m_appcmediakey,m_appcratio);
						}
						
						NodeList adwhirl = root.getElementsByTagName("ADWHIRL");
						if ((adwhirl != null) && (adwhirl.getLength() != 0))
						{
							Element adwhirlnod = (Element) adwhirl.item(0);
							
							String adwhirlmediakey = findNodeValue(adwhirlnod, "KEY");
							
							String adwhirlratio = findNodeValue(adwhirlnod, "RATIO");
							
							
							if (adwhirlmediakey != null)
							{
								m_adwhirlkey = adwhirlmediakey;
							}
							
							if (adwhirlratio != null)
							{
								m_adwhirlratio = Integer.valueOf(adwhirlratio);
							}
							
							m_advertisementManager.setAdwhirl(m_context,m_adwhirlkey,m_adwhirlratio);
						}
					}
					
					// Icon ads are read for each position below TYPE_COUNT; XML and preference
					// keys are 1-based, so position 0 reads IMG1_URL and LINK1_URL.
					NodeList iconad = root.getElementsByTagName("ICONAD");
					if ((iconad != null) && (iconad.getLength() != 0))
{						for (int iconadposition = 0;iconadposition<AdvertisementManager.TYPE_COUNT;iconadposition++)
						{
							// Every position reads from the first ICONAD element.
							Element iconadnod = (Element) iconad.item(0);
							
							String iconadimage = findNodeValue(iconadnod, "IMG"+(iconadposition + 1)+"_URL");
							
							String iconadlink = findNodeValue(iconadnod, "LINK"+(iconadposition + 1)+"_URL");
						
							// A position is applied only when both its image and link are present.
							if ((iconadimage != null) && (iconadlink != null))
							{
								m_iconadimage = readIconImageLinkAdsHistory(iconadposition+1);
								m_iconadlink= readIconURLLinkAdsHistory(iconadposition+1);
								
								// Only values that differ from the stored ones are written to
								// preferences.
								if (iconadimage.compareTo(m_iconadimage) != 0)
								{
									m_iconadimage = iconadimage;
									edit = preference.edit();
									edit.putString("ICON_ADS_IMG"+(iconadposition+1)+"_URL",m_iconadimage);
									edit.commit();
								}
								if (iconadlink.compareTo(m_iconadlink) != 0)
								{
									m_iconadlink = iconadlink;
									edit = preference.edit();
									edit.putString("ICON_ADS_LINK"+(iconadposition+1)+"_URL",m_iconadlink);
									edit.commit();
								}
								// The manager receives the 0-based position.
								m_advertisementManager.setIconAds(m_context ,m_iconadimage,m_iconadlink,iconadposition);
							}
						}
					}
				}
				catch(Exception e)
				{
				  // Any failure, parse or numeric, logs here and abandons the sections not yet
				  // processed.
				  Log.i("ERROR", e.toString());
				}
				
			}
			else
			{
				onError(response.getStatusLine().getReasonPhrase());
			}
		
		}
		
	}
	

	/**
	 * An element that is missing or empty gives null, so its value is left as it was.
	 */
	public String findNodeValue(Element root, String key)
	{
		// Example: <RATIO>5</RATIO> gives "5"; only the first match anywhere below root is read.
		String nodeValue = null;
		NodeList nodeList = root.getElementsByTagName(key);
		
		if ((nodeList != null) && (nodeList.getLength() > 0) && (nodeList.item(0).getFirstChild() != null))
		{
			Element nod = (Element) nodeList.item(0);
			nodeValue = nod.getFirstChild().getNodeValue();
		}
		return nodeValue;
	}

	/**
	 * Downloads on a background thread; onPostExecute runs on the main thread and updates the
	 * shared house-ad fields.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		private String urldisplay;
		
		public DownloadImageTask() {
	        
	    }

	    protected Bitmap doInBackground(String... urls) {
	    	// Kept so onPostExecute can compare it with the URL that is current by then.
	    	urldisplay = urls[0];
	        Bitmap bitmap = null;
	        try {
	            InputStream in = new URL(urldisplay).openStream();
	            bitmap = BitmapFactory.decodeStream(in);
	            in.close();
	        } catch (Exception e) {
	            Log.e("Error", e.getMessage());
	            e.printStackTrace();
	        }
	        return bitmap;
	    }

	    protected void onPostExecute(Bitmap result) {
	    	// Cleared first so a retry can be started from here or from a later reply.
	    	m_loadingAdsBitmap = false;
	    	// The reply named another image while this one loaded: that one is fetched instead.
	    	if (!urldisplay.equals("http://" + m_houseAdsImageURL))
	    	{
	    		m_loadingAdsBitmap = true;
	    		new DownloadImageTask().execute("http://" + m_houseAdsImageURL);
	    	}
	    	else if (result != null)
	    	{
	    		// The downloaded image is also saved as PNG to the private file HOUSE_BITMAP,
	    		// which readHouseAdsHistory decodes at the next login.
	    		m_houseAdsBitmap = Bitmap.createBitmap(result);
				FileOutputStream fos = null;
				try {
					fos = m_context.openFileOutput("HOUSE_BITMAP", Context.MODE_PRIVATE);
					result.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
	    	}
	    }
	}

}
