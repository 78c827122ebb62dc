/*
 * Keeps settings and timings that the game scenes share. One lazily created instance caches the
 * sound flag, which it reads from the "Preferences" store of the activity held by CCDirector, so
 * the first use must come after that activity is set. Paid status is not cached and is read from
 * the store on every call. The sound setters write the store and then the cached flag, which keeps
 * the two in step. The per-game times, the all-games total, the current game index and the
 * 30-second timeout flag are plain statics that scenes read and write directly.
 */
package com.galridex.drbraintraining.scene;

import android.content.Context;
import android.content.SharedPreferences;

import org.cocos2d.nodes.CCDirector;

public class MainData{

	public static boolean FlagDie30Secone = false;
	public static boolean UseJapan;
	public boolean FlagSound;						
	public static float AllGameTime = 0;			
	public static float RPSTime = 0;					
	public static float CalculationTime = 0;
	public static float ColorMatchingTime = 0;
	public static float ClockTime= 0;
	public static float MemoryTime = 0;
	public static float ReflexesTime = 0;
	public static int CurrentGame;
	/**
	 * Created on the first call to shareInstance or getFlagSound; neither method is synchronized.
	 */
	static MainData _instance = null;
	public final static String KEY_SOUND			= "DrBrain_Sound";
	public final static String KEY_PAID = "DrBrain_Paid";
	public final static String KEY_HIGHSCORE		= "DrBrain_HighScore";
	public final static String KEY_INIT			= "DrBrain_Init";
	
	public MainData(){

		SharedPreferences sharedpref = CCDirector.sharedDirector().getActivity().getSharedPreferences("Preferences",Context.MODE_PRIVATE);
		FlagSound = sharedpref.getBoolean(KEY_SOUND, true);
		// KEY_INIT defaults to true, so the reset below runs only when the store holds false for
		// it, not when the key is absent; on a fresh store the sound flag simply takes its true
		// default.
		boolean bInit = sharedpref.getBoolean(KEY_INIT, true);
		if(!bInit){
				SharedPreferences.Editor editor = sharedpref.edit();
				editor.putBoolean(KEY_SOUND, true);
				editor.putBoolean(KEY_PAID, false);
				editor.putBoolean(KEY_INIT, true);
				for(int i=0; i<5; i++){
					editor.putInt(String.format(KEY_HIGHSCORE, i+1), 0);
				}
				editor.commit();
				FlagSound = true;
		}
	}
	

	
	public static MainData shareInstance() {
	    if (_instance == null)
	      _instance = new MainData();
	 
	    return _instance;
	}
	
	/**
	 * Returns the cached flag, which setSoundOn and setSoundOff keep up to date.
	 */
	public static boolean getFlagSound(){
		if(_instance == null){
				_instance = new MainData();
		}
		return _instance.FlagSound;
	}
	
	public static void setSoundOff(){
		SharedPreferences sharedpref = CCDirector.sharedDirector().getActivity().getSharedPreferences("Preferences",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedpref.edit();
		editor.putBoolean(KEY_SOUND, false);
		editor.commit();
		// shareInstance may build the instance here, which reads the value just committed; the
		// cached flag is set either way.
		shareInstance().FlagSound = false;
		
	}
	
	public static void setSoundOn(){
		SharedPreferences sharedpref = CCDirector.sharedDirector().getActivity().getSharedPreferences("Preferences",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedpref.edit();
		editor.putBoolean(KEY_SOUND, true);
		editor.commit();
		shareInstance().FlagSound = true;
	}
	public static void setCurrentGame(int i){
		CurrentGame = i;
		
	}
	public static int getCurrentGame(){
		return CurrentGame;
	}
	
	/**
	 * Reads the store on each call, and a missing key counts as unpaid.
	 */
	public boolean isPaidVersion() {
		SharedPreferences sharedpref = CCDirector.sharedDirector().getActivity().getSharedPreferences("Preferences",Context.MODE_PRIVATE);
		return sharedpref.getBoolean(KEY_PAID, false);
	}
	
	public static void SetPayedVersion(){
		SharedPreferences sharedpref = CCDirector.sharedDirector().getActivity().getSharedPreferences("Preferences",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedpref.edit();
		editor.putBoolean(KEY_PAID, true);
        editor.commit();
	}
}
