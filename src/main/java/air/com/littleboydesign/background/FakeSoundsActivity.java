/*
 * Plays one of twenty looping background sounds full screen. The screen shows one picture at a
 * time, with previous and next arrows, a play/stop toggle and a button that passes the chosen
 * index to the Flotador service. onCreate reads an optional "cual" extra, then CargarBitmaps
 * measures the display and scales every image, then CreaLayoutSeleccion builds the selection
 * screen. CreaLayoutHelp swaps in the help screen, and evaluaBack routes the back key using the
 * screen code in EstoyEn. All playback goes through onButtonClicked, which replaces the shared
 * MediaPlayer mp. The navigation handlers release mp inside empty catches, so a null or already
 * released player is ignored. Banner, interstitial and StartApp ads appear at fixed points along
 * these paths.
 */
package air.com.littleboydesign.background;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdDisplayListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.nativead.NativeAdDetails;
import com.startapp.android.publish.nativead.StartAppNativeAd;

import java.io.IOException;

/**
 * Implements ViewSwitcher.ViewFactory only through makeView, which returns null. The screens are
 * rebuilt by hand into the reused TLSeleccion table and set again with setContentView each time.
 */
public class FakeSoundsActivity extends Activity implements ViewSwitcher.ViewFactory {

    /**
     * Row that holds the help image and the privacy text. It is cleared and refilled on each
     * screen build, because a view can have only one parent.
     */
    LinearLayout topLayoutHori;
    /**
     * Thirty row layouts, allocated once in onCreate and reused. Only index 0 ever receives
     * content (the sound picture). The rows are cleared before reuse so they can be attached
     * again.
     */
    LinearLayout[] topLayoutBotonesHori;

    /**
     * Shared player. onButtonClicked replaces it, and many handlers release it. It is null until
     * the first sound plays; the empty catches around release() absorb that case.
     */
    public MediaPlayer mp;
    private StartAppAd startAppAd = new StartAppAd(this);
	private StartAppNativeAd startAppNativeAd = new StartAppNativeAd(this);
	private NativeAdDetails nativeAd = null;
	private AdView adView,adView2,adView3,adView4;
	
	
    private InterstitialAd interstitial;
    
    /**
     * Screen code read by evaluaBack and onRestart. Only 2 (set by CreaLayoutSeleccion) and 3 (set
     * by CreaLayoutHelp) are assigned in this class.
     */
    int EstoyEn=0;//0 incio inicial, 1=inicio principal, 2= seleccion, 3= ayuda
    AdRequest adRequest;
    String idad="";
    String idadFull="";
    /**
     * Display size from CargarBitmaps. The width is then capped at 0.6 × height, so every scaled
     * image is based on a portrait-shaped area.
     */
    int nCanvasW=0;
	int nCanvasH=0;
	LinearLayout lHerra,lInicio,lSeleccion;
	AdRequest request;
	Bitmap bSet;
	Bitmap bTest;
	Bitmap bTestStop;
	Bitmap bTop;
	Bitmap bHelp;
	Bitmap bHelpPanta;
	Bitmap bPrev;
	Bitmap bNext;
	Bitmap [] imagenes;
	
	HorizontalScrollView sHerra;
	TableLayout TLSeleccion;
	private AudioManager audio;
	/**
	 * Derived as nCanvasW/43 on each build. For example, a capped width of 648 gives 15 px of
	 * padding around the picture row.
	 */
	int nPadding=0;
	/**
	 * Whether a sound should be playing. It is set by the launch extra, flipped by the play/stop
	 * toggle and the picture tap, and read on every rebuild and in onRestart to restart playback.
	 */
	boolean k_sonando=false;
	/**
	 * Index from the launch extra, used only for the first build of the selection screen.
	 */
	int cualsonido=0;
	int yafui=0;
	/**
	 * Index of the sound on screen, kept in 0..19 by the prev and next handlers. It is set back to
	 * 0 when leaving help.
	 */
	int nCualfakesound=0;
	boolean k_teleoperadora=false;
	
	
	
    /**
     * Only delegates. The layout is not rebuilt here, so the current views and bitmaps stay as
     * they were.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Leaving the screen (Home, another app) releases the player; coming back to the selection
     * plays the shown sound again if it was playing.
     */
    @Override
    protected void onStop() {
        super.onStop();
        try{
        	mp.release();
        }catch(Exception e){}
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Replays nCualfakesound only when the selection screen is showing. After returning to the
        // help screen, nothing restarts until back rebuilds the selection.
        if (k_sonando && EstoyEn==2){
        	onButtonClicked(nCualfakesound);
        }
    }

    @Override
    protected void onDestroy() {
        // Destroys whichever banner was created last, since CreaLayoutHelp replaces adView with a
        // fresh instance.
        adView.destroy();
        super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for every key means back never reaches the default finish; leaving is
        // decided by evaluaBack. The volume keys are handled by hand on the music stream with the
        // system volume UI shown. Any other key is consumed and does nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	evaluaBack();	       	
        }else{
        	switch (keyCode) {
        		case KeyEvent.KEYCODE_VOLUME_UP:
        				audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
    							AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
        				break;
        		case KeyEvent.KEYCODE_VOLUME_DOWN:
        				audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
    							AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
        				break;
        	}

        }
        return true;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any extras bundle marks the sound as playing. getInt returns 0 when "cual" is absent, so
        // the first sound would autoplay in that case.
        Bundle b = getIntent().getExtras();
        if (b != null) {   
            cualsonido = b.getInt("cual");
            nCualfakesound=cualsonido;
            k_sonando=true;
        }
        audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        
		// requestWindowFeature has to run before any content is set, which is why it comes before
		// the first setContentView inside CreaLayoutSeleccion.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		idad="YOUR_BANNER_AD_UNIT_ID";
		// The banner is built twice. Only the second instance gets a loaded request and is later
		// placed at the bottom of the selection table.
		adView = new AdView(this);
		adView.setAdUnitId(idad);
		adView.setAdSize(AdSize.BANNER);
		adView.destroy();
		
		adView = new AdView(this);
		adView.setAdUnitId(idad);
		adView.setAdSize(AdSize.BANNER);
		request = new AdRequest.Builder().build();
		adView.loadAd(request);
		// Initialised here, before the StartApp ads that evaluaBack shows on back presses.
		StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
		
		TLSeleccion = new TableLayout(this); 
    	lSeleccion = new LinearLayout(this);    
    	 
    	
    	topLayoutHori = new LinearLayout(this);
    	// Same fixed size of 30 as the imagenes array. The loops in evaluaBack and the help
    	// handler clear all 30; CreaLayoutSeleccion clears only the first 20.
    	topLayoutBotonesHori = new LinearLayout[30];
    	sHerra = new HorizontalScrollView(this);
    	lHerra = new LinearLayout(this);
    	for (int f=0;f<30;f++){
    		topLayoutBotonesHori[f] = new LinearLayout(this);
    	}    
    	idadFull="YOUR_INTERSTITIAL_AD_UNIT_ID";
		// Only configured here. CreaLayoutSeleccion loads it whenever it is not already loaded,
		// and evaluaBack plus the prev and next handlers show it.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(idadFull);
		// Must run before CreaLayoutSeleccion. That method reads nCanvasW for padding and the
		// scaled imagenes and button bitmaps, which would still be null otherwise.
		CargarBitmaps(); 
    	CreaLayoutSeleccion(cualsonido);
    	
    }
    
    /**
     * Back key handling by screen. On the selection screen (2) it shows a StartApp ad, releases
     * the player and finishes. On help (3) it detaches the help views, may show the interstitial,
     * and rebuilds the selection at the first sound. Case 1 shows the ad and releases the player
     * without leaving.
     */
    public void evaluaBack(){
    	switch (EstoyEn){
    		
    		case 1:
    			this.startAppAd.showAd(new AdDisplayListener(){
    	            public void adHidden(Ad ad){}
    	            public void adDisplayed(Ad ad){}
    				@Override
    				public void adClicked(Ad arg0) {
    				}
    				@Override
    				public void adNotDisplayed(Ad arg0) {
    				}

    	        });
    			try{
	    			mp.release();
				}catch(Exception e){}
    			break;
    		case 2:
    			 this.startAppAd.showAd(new AdDisplayListener(){
 	                public void adHidden(Ad ad){}
 	                public void adDisplayed(Ad ad){}
 					@Override
 					public void adClicked(Ad arg0) {
 					}
 					@Override
 					public void adNotDisplayed(Ad arg0) {
 					}

 	            });
 	           try{ 
    			mp.release();
			    }catch(Exception e){}   			 	
    			finish();
    			break;
    		case 3:	   			
    			try{
	    			mp.release();
				}catch(Exception e){}
	    		// Each row is emptied and pulled out of lHerra so that a later build can add it
	    		// again without a second parent.
	    		for (int f=0;f<30;f++){
	    			
	    				topLayoutBotonesHori[f].removeAllViews();
	    				topLayoutBotonesHori[f].setOrientation(LinearLayout.HORIZONTAL);
	    				topLayoutBotonesHori[f].setGravity(Gravity.CENTER_HORIZONTAL);  
	    				try{
	    					lHerra.removeView(topLayoutBotonesHori[f]);
	    				}catch (Exception e){}
    				
    			}   
	    		try{
	    		// getParent returns null for a view that is not attached, and the cast call then
	    		// throws. Each detach has its own catch so the following steps still run.
	    		ViewGroup parent = (ViewGroup) lHerra.getParent();
	    		parent.removeAllViewsInLayout();
	    		parent.removeView(lHerra);
	    		}catch (Exception e){}	
	    		try{
	    			ViewGroup parent = (ViewGroup) sHerra.getParent();
	    			parent.removeAllViewsInLayout();
	    			parent.removeView(sHerra);
	    		}catch (Exception e){}
	    		
	    		// TLSeleccion's parent is the window content view. Clearing it removes the table
	    		// before the table is filled again.
	    		try{
	    			ViewGroup parent = (ViewGroup) TLSeleccion.getParent();
	    			parent.removeAllViewsInLayout();
	    			parent.removeView(TLSeleccion);
	    		}catch (Exception e){}
	    		if (interstitial.isLoaded()) {
	    			  interstitial.show();
	    		}
	    		// Leaving help always lands on sound 0, not the one shown before help. It
	    		// autoplays only if k_sonando is still true.
	    		nCualfakesound=0;
	    		CreaLayoutSeleccion(0);
		    	break; 
    	}
    }
    
    /**
     * Builds the selection screen for sound index cual, which must be 0..19 because only those
     * pictures and switch cases exist. From top to bottom it adds the header image, the
     * help/privacy row, the picture row, the control row and the banner, then sets the table as
     * content. The listeners capture cual, while prev and next work from nCualfakesound and call
     * back into this method.
     */
    public void CreaLayoutSeleccion(final int cual){
    	EstoyEn=2;
    	nPadding=nCanvasW/43;
    	// Clearing first detaches the shared children (topLayoutHori, lHerra, adView) from the
    	// previous build, so they can be added again below.
    	TLSeleccion.removeAllViews();
    	TLSeleccion.setOrientation(TableLayout.VERTICAL);
    	TLSeleccion.setVerticalGravity(Gravity.TOP);
    	    	
    	topLayoutHori.removeAllViews();
    	topLayoutHori.setOrientation(LinearLayout.HORIZONTAL);
    	topLayoutHori.setGravity(Gravity.CENTER_HORIZONTAL);	 	
    	topLayoutHori.setMinimumHeight(0);  		  	
    	
    	
    	
    	adRequest = new AdRequest.Builder().build();
		// A loaded interstitial is kept rather than reloaded, so it stays ready for the next
		// trigger point in evaluaBack or the arrows.
		if (!interstitial.isLoaded()) {
			try{
				interstitial.loadAd(adRequest);
			}catch (Exception e){}
		}
		
		ImageView top =new ImageView(this);
	    top.setImageBitmap(bTop);
    	TLSeleccion.addView(top);
    	
    	ImageView help =new ImageView(this);
    	help.setImageBitmap(bHelp);
	    // Help does not change k_sonando. If a sound was playing, it starts again when back
	    // returns from help to the selection screen.
	    help.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		    	try{
		    		mp.release();
			    }catch(Exception e){}
	    		for (int f=0;f<30;f++){
	    			
	    				topLayoutBotonesHori[f].removeAllViews();
	    				topLayoutBotonesHori[f].setOrientation(LinearLayout.HORIZONTAL);
	    				topLayoutBotonesHori[f].setGravity(Gravity.CENTER_HORIZONTAL);  
	    				try{
	    				lHerra.removeView(topLayoutBotonesHori[f]);
	    				}catch (Exception e){}
	    			
	    		}   
	    		try{
	    		ViewGroup parent = (ViewGroup) lHerra.getParent();
	    		parent.removeAllViewsInLayout();
	    		parent.removeView(lHerra);
	    		}catch (Exception e){}	
	    		try{
	    			ViewGroup parent = (ViewGroup) sHerra.getParent();
	    			parent.removeAllViewsInLayout();
	    			parent.removeView(sHerra);
	    		}catch (Exception e){}
	    		try{
	    			ViewGroup parent = (ViewGroup) TLSeleccion.getParent();
	    			parent.removeAllViewsInLayout();
	    			parent.removeView(TLSeleccion);
	    		}catch (Exception e){}
	    		
		    	CreaLayoutHelp();
		    	}
	    });
    	topLayoutHori.addView(help);

    	
    	TextView poli=new TextView(this);
    	poli.setText("\n\n Privacy Policy  ");
    	poli.setGravity(Gravity.RIGHT);
    	poli.setTextSize(TypedValue.COMPLEX_UNIT_DIP ,10);
    	poli.setTextColor(Color.WHITE);
    	poli.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
			// Opens the policy page in whatever app handles ACTION_VIEW for that address.
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.sound-apps.example/terms/fakesound.html"));	
			startActivity(browserIntent);
		    	}
	    });
    	topLayoutHori.addView(poli);
    	TLSeleccion.addView(topLayoutHori);

    	// A fresh scroll view is created on each build and configured with a fading edge. The
    	// picture row itself goes into lHerra, which is added straight to the table.
    	sHerra = new HorizontalScrollView(this);  		
    	sHerra.removeAllViews();
    	sHerra.setHorizontalFadingEdgeEnabled(true);
		sHerra.setHorizontalScrollBarEnabled(false);
		sHerra.setFadingEdgeLength(30);
		lHerra.removeAllViews();
		lHerra.setOrientation(LinearLayout.VERTICAL);
		lHerra.setPadding(nPadding, nPadding, nPadding, nPadding);    		
    	// Only row 0 is filled below. Resetting the first 20 clears any picture left from the
    	// previous build.
    	for (int f=0;f<20;f++){
    		topLayoutBotonesHori[f].removeAllViews();
    		topLayoutBotonesHori[f].setOrientation(LinearLayout.HORIZONTAL);
    		topLayoutBotonesHori[f].setGravity(Gravity.CENTER_HORIZONTAL);  
    	}
		ImageView playStop= new ImageView(this);
		ImageView soundImage= new ImageView(this);
		soundImage.setImageBitmap(imagenes[cual]);
		// Tapping the picture starts the captured sound and flips the toggle icon to its stop
		// image. playStop is declared above, so the closure can reach it.
		soundImage.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		    		k_sonando=true;
		    		playStop.setImageBitmap(bTestStop);
		    		onButtonClicked(cual);			    		
		    }
		});
		topLayoutBotonesHori[0].addView(soundImage);


    	lHerra.addView(topLayoutBotonesHori[0]);
    	
    	TLSeleccion.addView(lHerra);
    	///***********OPCIONES CENTRALES
    	 LinearLayout opcionesLibreBotones = new LinearLayout(this);
 		 opcionesLibreBotones.setOrientation(LinearLayout.HORIZONTAL);
 		 opcionesLibreBotones.setVerticalGravity(Gravity.CENTER);
 		 opcionesLibreBotones.setGravity(Gravity.CENTER);
 		 opcionesLibreBotones.setPadding(15, 15, 15, 15);
 		 opcionesLibreBotones.setBackgroundColor(Color.TRANSPARENT);
 		 
 		 ImageView prev= new ImageView(this);
 		 prev.setImageBitmap(bPrev);
 		// Steps back one sound, stopping at 0. It detaches the old views and releases the player,
 		// then rebuilds at the new index. The rebuild autoplays when k_sonando is set.
 		prev.setOnClickListener(new OnClickListener() {
 		    public void onClick(View v) {
	 			if (nCualfakesound>0){nCualfakesound--;}
	 			
	 			try{
		    		ViewGroup parent = (ViewGroup) lHerra.getParent();
		    		parent.removeAllViewsInLayout();
		    		parent.removeView(lHerra);
	    			}catch (Exception e){}
	 			
	 			try{
	    			ViewGroup parent = (ViewGroup) sHerra.getParent();
	    			parent.removeAllViewsInLayout();
	    			parent.removeView(sHerra);
	    		}catch (Exception e){}
	    		
	    		try{
	    			ViewGroup parent = (ViewGroup) TLSeleccion.getParent();
	    			parent.removeAllViewsInLayout();
	    			parent.removeView(TLSeleccion);
	    		}catch (Exception e){}
	    		
	    		try{
	    			mp.release();
				}catch(Exception e){}
	    		
	    		 // The interstitial fires only on landing at 8 or 16. For example, moving from 9
	    		 // to 8 shows it, while 8 to 7 does not.
	    		 if ((nCualfakesound==8 ||nCualfakesound==16)&& (interstitial.isLoaded())) {
	   			      interstitial.show();
	   			 }
	    		
	    		CreaLayoutSeleccion(nCualfakesound);	    		
		    	}
 		 });
		opcionesLibreBotones.addView(prev);
		
		
		
 		// The icon mirrors k_sonando, so a rebuild shows stop while a sound is meant to be
 		// playing.
 		if (k_sonando){
 			playStop.setImageBitmap(bTestStop);
 		}else{
 			playStop.setImageBitmap(bTest);
 		} 
		 		 
 		// Toggle. Stopping releases the player and clears the flag; starting sets the flag and
 		// calls onButtonClicked with the captured index.
 		playStop.setOnClickListener(new OnClickListener() {
 		    public void onClick(View v) {
	 			if (k_sonando){
	 				k_sonando=false;
	 				playStop.setImageBitmap(bTest);
		    		try{
		    			mp.release();
		    		}catch (Exception e){}
	 		    	}else{
	 		    	k_sonando=true;
	 		    	playStop.setImageBitmap(bTestStop);
	 		    	onButtonClicked(cual);
	 		    	}
	    		
		    	}
 		 });
 		opcionesLibreBotones.addView(playStop);
 		 	
 		ImageView setSound= new ImageView(this);
 		setSound.setImageBitmap(bSet);
	    // Releases the local player, then starts the Flotador service with the current index under
	    // "cual" and closes this screen. cual equals nCualfakesound here, because each arrow press
	    // rebuilds with that value.
	    setSound.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
	 			try{
		    		mp.release();
			    }catch(Exception e){}
	 			
	 			Intent myIntent = new Intent(FakeSoundsActivity.this,  Flotador.class);
	 			myIntent.putExtra("cual", cual);
	 			startService(myIntent);
	 			FakeSoundsActivity.this.finish();
	    		
		    	}
	    });
	    opcionesLibreBotones.addView(setSound);
	    

 		
 		ImageView next= new ImageView(this);
 		next.setImageBitmap(bNext);
 		next.setOnClickListener(new OnClickListener() {
 		    public void onClick(View v) {
	    		// Clamped at 19 so the index never passes the last loaded picture and switch case.
	    		if (nCualfakesound<19){nCualfakesound++;}
	    		try{
		    		ViewGroup parent = (ViewGroup) lHerra.getParent();
		    			parent.removeAllViewsInLayout();
		    			parent.removeView(lHerra);
	    			}catch (Exception e){}
	    		
	    		try{
	    			ViewGroup parent = (ViewGroup) sHerra.getParent();
	    			parent.removeAllViewsInLayout();
	    			parent.removeView(sHerra);
	    		}catch (Exception e){}
	    		
	    		try{
	    			ViewGroup parent = (ViewGroup) TLSeleccion.getParent();
	    			parent.removeAllViewsInLayout();
	    			parent.removeView(TLSeleccion);
	    		}catch (Exception e){}
	    		
	    		try{
	    			mp.release();
				}catch(Exception e){}
	    		
	    		// The interstitial fires on landing at 7 or 14. For example, 6 to 7 shows it, 7 to
	    		// 8 does not.
	    		if ((nCualfakesound==7 ||nCualfakesound==14)&& (interstitial.isLoaded())) {
	   			      interstitial.show();
	   			 }
	    		
	    		CreaLayoutSeleccion(nCualfakesound);
	    		
		    	}
 		 });
 		 opcionesLibreBotones.addView(next);
 		 
 		
 		TLSeleccion.addView(opcionesLibreBotones);
    	
    	/***********OPCIONES CENTRALES FIN*/
    	
	/*MARCO ADS INFERIOR*/
	 	TLSeleccion.addView(adView);
 	
    	TLSeleccion.setBackgroundColor(Color.BLACK);	
    	setContentView(TLSeleccion);
    	// Autoplay on every build while the flag is set, so prev and next switch straight to the
    	// new sound. Volume 1,1 is full level on both channels.
    	if (k_sonando){
	    	onButtonClicked(cual);
	    	try{
				mp.setVolume(1,1);
			}catch(Exception e){}
    	}
    	
    }
    
    /**
     * Replaces the selection content with the banner and the help image and sets EstoyEn to 3, so
     * back goes to evaluaBack's help branch. The old banner is destroyed and a new one is loaded,
     * and that one becomes adView for later builds.
     */
    public void CreaLayoutHelp(){
    	EstoyEn=3;
    	nPadding=nCanvasW/43;
    	TLSeleccion.removeAllViews();
    	TLSeleccion.setOrientation(TableLayout.VERTICAL);
    	TLSeleccion.setVerticalGravity(Gravity.TOP);
    	
    	
    	
    	
    	topLayoutHori.removeAllViews();
    	topLayoutHori.setOrientation(LinearLayout.HORIZONTAL);
    	topLayoutHori.setGravity(Gravity.CENTER_HORIZONTAL);
    	topLayoutHori.setMinimumHeight(0);
    	
    /*MARCO ADS */

    	adView.destroy();
		
		adView = new AdView(this);
		adView.setAdUnitId(idad);
		adView.setAdSize(AdSize.BANNER);
		AdRequest request = new AdRequest.Builder().build();
		try{
			adView.loadAd(request);
		}catch(Exception e){}
		TLSeleccion.addView(adView);
	
   
		ImageView helppanta=new ImageView(this); 
		helppanta.setImageBitmap(bHelpPanta);
		TLSeleccion.addView(helppanta);
		
    	TLSeleccion.setBackgroundColor(Color.BLACK);	
    	setContentView(TLSeleccion);
    }
    
    
    /**
     * Starts looping playback of sound nBoton. It first drops any previous player, then creates
     * one from R.raw.bar and resets it to the idle state so a new data source can be set. Each
     * case then opens its raw resource, sets the data source, prepares synchronously and starts.
     * An IOException is printed and leaves that player unstarted. An index outside 0..19 leaves
     * the player idle.
     */
    public void onButtonClicked(int nBoton) {
    	Resources res = this.getResources();
    	// The null check covers the first call; clearing mp before create keeps the field from
    	// pointing at a released player if create fails.
    	if (mp!=null){
    		mp.release();
    		mp=null;
    	}
    	mp = MediaPlayer.create(this, R.raw.bar);
    	mp.reset();
        switch(nBoton){
	    	case 0:  		
	
	    	    try {
	    	    	AssetFileDescriptor afd = res.openRawResourceFd(R.raw.bar);
	    	    	// The raw resource descriptor can span the whole package file, so the start
	    	    	// offset and length select just this sound. The descriptor can be closed once
	    	    	// setDataSource has taken it.
	    	    	mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
	    	    	afd.close();
	    	    	mp.prepare();
	    	    	mp.start();
	    	    } catch (IOException e) {
	    	      e.printStackTrace();
	    	    }
	    	    break;
	    	// Cases 1 to 19 repeat this pattern with a different raw resource. The index-to-sound
	    	// pairing must stay aligned with the imagenes order in CargarBitmaps, so adding a
	    	// sound means adding both entries at the same index.
	    	case 1: 
	    		try {
		    		AssetFileDescriptor afd = res.openRawResourceFd(R.raw.bondi);
		    		mp.reset();
		    		mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
		    		afd.close();
		    		mp.prepare();
		    		mp.start();
		    	} catch (IOException e) {
		    		e.printStackTrace();
		    	}
	    		break;
	    	case 2: 
	    	try {
	    		AssetFileDescriptor afd = res.openRawResourceFd(R.raw.enlacalle);
	    		mp.reset();
	    		mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
	    		afd.close();
	    		mp.prepare();
	    		mp.start();
	    	} catch (IOException e) {
	    		e.printStackTrace();
	    	}
	    		break;
	    	case 3: 
	    	try {
	    		AssetFileDescriptor afd = res.openRawResourceFd(R.raw.lluvia);
	    		mp.reset();
	    		mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
	    		afd.close();
	    		mp.prepare();
	    		mp.start();
	    	} catch (IOException e) {
	    		e.printStackTrace();
	    	}
	    		break;
	    		
	    	case 4: 
	    	try {
	    		AssetFileDescriptor afd = res.openRawResourceFd(R.raw.obra);
	    		mp.reset();
	    		mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
	    		afd.close();
	    		mp.prepare();
	    		mp.start();
	    	} catch (IOException e) {
	    		e.printStackTrace();
	    	}
	    		break;
	    	case 5: 
	    	try {
	    		AssetFileDescriptor afd = res.openRawResourceFd(R.raw.oficina);
	    		mp.reset();
	    		mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
	    		afd.close();
	    		mp.prepare();
	    		mp.start();
	    	} catch (IOException e) {
	    		e.printStackTrace();
	    	}
	    		break;
	    	case 6: 
	    	try {
	    		AssetFileDescriptor afd = res.openRawResourceFd(R.raw.playa);
	    		mp.reset();
	    		mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
	    		afd.close();
	    		mp.prepare();
	    		mp.start();
	    	} catch (IOException e) {
	    		e.printStackTrace();
	    	}
	    		break;
	    	case 7:
	    	try {
	    		AssetFileDescriptor afd = res.openRawResourceFd(R.raw.policia);
	    		mp.reset();
	    		mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
	    		afd.close();
	    		mp.prepare();
	    		mp.start();
	    	} catch (IOException e) {
	    		e.printStackTrace();
	    	}
	    		break;
	    	case 8: 
	    	try {
	    		AssetFileDescriptor afd = res.openRawResourceFd(R.raw.preparandoasadofuego);
	    		mp.reset();
	    		mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
	    		afd.close();
	    		mp.prepare();
	    		mp.start();
	    	} catch (IOException e) {
	    		e.printStackTrace();
	    	}
	    		break;
	    	case 9: 
	    	try {
	    		AssetFileDescriptor afd = res.openRawResourceFd(R.raw.shopping);
	    		mp.reset();
	    		mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
	    		afd.close();
	    		mp.prepare();
	    		mp.start();
	    	} catch (IOException e) {
	    		e.printStackTrace();
	    	}
	    		break;
	    	case 10: 
	    	try {
	    		AssetFileDescriptor afd = res.openRawResourceFd(R.raw.subte);
	    		mp.reset();
	    		mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
	    		afd.close();
	    		mp.prepare();
	    		mp.start();
	    	} catch (IOException e) {
	    		e.printStackTrace();
	    	}
	    		break;
	    	case 11: 
	    	try {
	    		AssetFileDescriptor afd = res.openRawResourceFd(R.raw.tormentadearenayviento);
	    		mp.reset();
	    		mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
	    		afd.close();
	    		mp.prepare();
	    		mp.start();
	    	} catch (IOException e) {
	    		e.printStackTrace();
	    	}
	    		break;
	    	case 12: 
	    	try {
	    		AssetFileDescriptor afd = res.openRawResourceFd(R.raw.trafico);
	    		mp.reset();
	    		mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
	    		afd.close();
	    		mp.prepare();
	    		mp.start();
	    	} catch (IOException e) {
	    		e.printStackTrace();
	    	}
			break;
			case 13: 
			try {
				AssetFileDescriptor afd = res.openRawResourceFd(R.raw.tren);
				mp.reset();
				mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				afd.close();
				mp.prepare();
				mp.start();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
			case 14: 
			try {
				AssetFileDescriptor afd = res.openRawResourceFd(R.raw.guerra);
				mp.reset();
				mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				afd.close();
				mp.prepare();
				mp.start();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
			case 15: 
			try {
				AssetFileDescriptor afd = res.openRawResourceFd(R.raw.nadandoenellago);
				mp.reset();
				mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				afd.close();
				mp.prepare();
				mp.start();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
			case 16: 
			try {
				AssetFileDescriptor afd = res.openRawResourceFd(R.raw.aeropuerto);
				mp.reset();
				mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				afd.close();
				mp.prepare();
				mp.start();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
			case 17: 
			try {
				AssetFileDescriptor afd = res.openRawResourceFd(R.raw.airelibrebarrio);
				mp.reset();
				mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				afd.close();
				mp.prepare();
				mp.start();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
			case 18: 
			try {
				AssetFileDescriptor afd = res.openRawResourceFd(R.raw.almorzandocomidarapida);
				mp.reset();
				mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				afd.close();
				mp.prepare();
				mp.start();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
			case 19: 
			try {
				AssetFileDescriptor afd = res.openRawResourceFd(R.raw.caverna);
				mp.reset();
				mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				afd.close();
				mp.prepare();
				mp.start();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
	}
	// Set after start, on whichever player the switch filled, so every sound repeats until
	// released.
	mp.setLooping(true); 
 }
  
    /**
     * Reads the display size and caps the width at 0.6 × height when the screen is wider than a
     * 0.65 ratio. Then it decodes the twenty sound pictures and the button images and scales each
     * one against that size. For example, 1080×1920 gives a ratio of 0.5625 and is kept; 1920×1080
     * gives 1.78, so the width becomes 648.
     */
    public void CargarBitmaps(){
		  DisplayMetrics displaymetrics = new DisplayMetrics();
		  getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);   
		  nCanvasW = displaymetrics.widthPixels;
		  nCanvasH = displaymetrics.heightPixels;
		  
		  
		  // nCanvasW is cast before dividing so the ratio is not truncated to an integer.
		  double dife= (double)nCanvasW/nCanvasH;
		  Log.d("PANTA ","PANTA "+dife);
		  // For example, a 1200×1600 screen has a ratio of 0.75, so nCanvasW becomes 960 while the
		  // height stays 1600.
		  if (dife>0.65){
			  	nCanvasW=(int) (nCanvasH *0.6);
		  }
		  Log.d("PANTA ","PANTA "+ nCanvasW+" X "+nCanvasH);
		  
		  // Thirty slots, with 0..19 filled below. Those are the indices the arrows and
		  // onButtonClicked use.
		  imagenes = new Bitmap [30];
		  imagenes[0] = BitmapFactory.decodeResource(getResources(), R.drawable.bar);
		  imagenes[1] = BitmapFactory.decodeResource(getResources(), R.drawable.bondi);
		  imagenes[2] = BitmapFactory.decodeResource(getResources(), R.drawable.enlacalle);
		  imagenes[3] = BitmapFactory.decodeResource(getResources(), R.drawable.lluvia);
		  imagenes[4] = BitmapFactory.decodeResource(getResources(), R.drawable.obra);
		  imagenes[5] = BitmapFactory.decodeResource(getResources(), R.drawable.ofinina);
		  imagenes[6] = BitmapFactory.decodeResource(getResources(), R.drawable.playa);
		  imagenes[7] = BitmapFactory.decodeResource(getResources(), R.drawable.policia);
		  imagenes[8] = BitmapFactory.decodeResource(getResources(), R.drawable.preparandoasadofuego);
		  imagenes[9] = BitmapFactory.decodeResource(getResources(), R.drawable.shopping);
		  imagenes[10] = BitmapFactory.decodeResource(getResources(), R.drawable.subte);
		  imagenes[11] = BitmapFactory.decodeResource(getResources(), R.drawable.tormentadearenayviento);
		  imagenes[12] = BitmapFactory.decodeResource(getResources(), R.drawable.trafico);
		  imagenes[13] = BitmapFactory.decodeResource(getResources(), R.drawable.tren);
		  imagenes[14] = BitmapFactory.decodeResource(getResources(), R.drawable.war);
		  imagenes[15] = BitmapFactory.decodeResource(getResources(), R.drawable.nadandoenellago);
		  imagenes[16] = BitmapFactory.decodeResource(getResources(), R.drawable.aeropuerto);
		  imagenes[17] = BitmapFactory.decodeResource(getResources(), R.drawable.airelibrebarrio);
		  imagenes[18] = BitmapFactory.decodeResource(getResources(), R.drawable.almorzandocomidarapida);
		  imagenes[19] = BitmapFactory.decodeResource(getResources(), R.drawable.caverna);

		  
		  bSet= BitmapFactory.decodeResource(getResources(), R.drawable.set);
		  bTest= BitmapFactory.decodeResource(getResources(), R.drawable.test);
		  bTestStop= BitmapFactory.decodeResource(getResources(), R.drawable.teststop);
		  bTop= BitmapFactory.decodeResource(getResources(), R.drawable.top);
		  bHelp= BitmapFactory.decodeResource(getResources(), R.drawable.help);
		  bHelpPanta= BitmapFactory.decodeResource(getResources(), R.drawable.helppanta);
		  
		  // Header, help button and help page are fitted to the capped width. The header and help
		  // button take a sixth and an eighth of the height; the help page uses a square box.
		  bTop=resize(bTop, nCanvasW, nCanvasH/6);
		  bHelpPanta=resize(bHelpPanta, nCanvasW, nCanvasW);
		  bHelp=resize(bHelp, nCanvasW, nCanvasH/8);
		  
		  // Each picture gets a square box of half the height. With a 960 box, a 400×200 image
		  // keeps width 960 and gets height 480.
		  for (int f=0;f<20;f++){
			  imagenes[f]=resize(imagenes[f], nCanvasH/2,nCanvasH/2);
		  }
		  // The control icons are boxed by height alone: a sixth for set/test/stop and an eighth
		  // for the arrows. They therefore keep the same size whatever the width cap does.
		  bSet=resize(bSet, nCanvasH/6,nCanvasH/6);
		  bTest=resize(bTest, nCanvasH/6,nCanvasH/6);
		  bTestStop=resize(bTestStop, nCanvasH/6,nCanvasH/6);
		  bPrev= BitmapFactory.decodeResource(getResources(), R.drawable.prev);
		  bNext= BitmapFactory.decodeResource(getResources(), R.drawable.next);
		  bPrev=resize(bPrev, nCanvasH/8,nCanvasH/8);
		  bNext=resize(bNext, nCanvasH/8,nCanvasH/8);
	  }
    
    /**
     * Scales image to a box while keeping its aspect. A box wider than tall fixes the height and
     * derives the width; otherwise it fixes the width and derives the height. The derived side is
     * not clamped, so it can exceed the box. For example, box 1080×320 with a 1000×200 image
     * (ratio 5) gives 1600×320. A non-positive box returns the image unchanged.
     */
    private static Bitmap resize(Bitmap image, int maxWidth, int maxHeight) {
		if (maxHeight > 0 && maxWidth > 0) {
			int width = image.getWidth();
			int height = image.getHeight();
			float ratioBitmap = (float) width / height;
			float ratioMax = (float) maxWidth / maxHeight;
	
			int finalWidth = maxWidth;
			int finalHeight = maxHeight;
			if (ratioMax > 1.0f) {
				finalWidth = (int) (maxHeight * ratioBitmap);
			} else {
				finalHeight = (int) (maxWidth / ratioBitmap);
			}
			return Bitmap.createScaledBitmap(image, finalWidth, finalHeight, true);
		} else {
			return image;
		}
	}
    
	/**
	 * Required by ViewSwitcher.ViewFactory. No switcher is set up in this class, so the returned
	 * null is never added to a layout here.
	 */
	@Override
	public View makeView() {	
		return null;
	}
}
