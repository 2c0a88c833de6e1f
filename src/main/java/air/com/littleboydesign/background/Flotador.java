/*
 * Loops one of twenty raw sounds with MediaPlayer and keeps a floating image above other apps
 * through WindowManager. onStartCommand takes the sound index from the "cual" extra, replaces any
 * earlier player and adds the overlay only once. para tears both down and runs from the tap and
 * from onDestroy. The fields mp and boton are the state these paths share, and null means already
 * released.
 */
package air.com.littleboydesign.background;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * Started by the set button with the "cual" extra: loops that sound in the background under a
 * floating STOP button drawn over other apps. A tap on the button stops the sound and the service
 * and reopens FakeSoundsActivity on the same sound, which then plays at once.
 */
public class Flotador extends Service {

	// Same order as FakeSoundsActivity.onButtonClicked.
	static final int[] sonidos = {R.raw.bar, R.raw.bondi, R.raw.enlacalle, R.raw.lluvia, R.raw.obra,
		R.raw.oficina, R.raw.playa, R.raw.policia, R.raw.preparandoasadofuego, R.raw.shopping,
		R.raw.subte, R.raw.tormentadearenayviento, R.raw.trafico, R.raw.tren, R.raw.guerra,
		R.raw.nadandoenellago, R.raw.aeropuerto, R.raw.airelibrebarrio,
		R.raw.almorzandocomidarapida, R.raw.caverna};

	/**
	 * Null while no sound is loaded; para sets it back to null after release so a second call
	 * skips it.
	 */
	MediaPlayer mp;
	/**
	 * Non-null exactly while the view is added to the window manager, which lets repeated starts
	 * keep a single button.
	 */
	ImageView boton;
	/**
	 * Index into sonidos, read by the tap listener at click time, so a later start changes which
	 * sound the activity reopens on.
	 */
	int cual=0;

	@Override
	public IBinder onBind(Intent intent) {
		// Start-only service: returning null means clients cannot bind to it.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A missing extra gives index 0 (bar); any value outside 0..19 makes sonidos[cual] throw
		// ArrayIndexOutOfBoundsException.
		cual = intent.getIntExtra("cual", 0);
		// One player at a time: a new start replaces the sound.
		if (mp!=null){
			// mp is not nulled here because the next step reassigns it.
			mp.release();
		}
		// MediaPlayer.create returns a player that is already prepared, so start can follow
		// directly.
		mp = MediaPlayer.create(this, sonidos[cual]);
		mp.setLooping(true);
		mp.start();
		// The button is built once per service instance; later starts only swap the sound
		// underneath it.
		if (boton==null){
			boton = new ImageView(this);
			boton.setImageResource(R.drawable.teststop);
			boton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// para removes the view and releases the player before stopSelf, so the later
					// onDestroy call finds both null.
					para();
					stopSelf();
					Intent i = new Intent(Flotador.this, FakeSoundsActivity.class);
					i.putExtra("cual", cual);
					// Starting an activity from a service context throws unless
					// FLAG_ACTIVITY_NEW_TASK is set.
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
				}
			});
			// TYPE_APPLICATION_OVERLAY draws above other apps and needs the draw-over-apps
			// permission; FLAG_NOT_FOCUSABLE leaves key input to the app underneath.
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
			params.gravity = Gravity.TOP | Gravity.LEFT;
			((WindowManager) getSystemService(WINDOW_SERVICE)).addView(boton, params);
		}
		// If the process is killed, the service is not recreated, so the sound never resumes on
		// its own.
		return START_NOT_STICKY;
	}

	/** Releases the player and takes the floating button off the screen. */
	void para(){
		if (mp!=null){
			mp.release();
			mp=null;
		}
		// Together with the check above, this lets para run twice (tap, then onDestroy) without a
		// second removeView.
		if (boton!=null){
			((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(boton);
			boton=null;
		}
	}

	@Override
	public void onDestroy() {
		// Covers stops that do not come through the button.
		para();
		super.onDestroy();
	}
}
