/*
 * Robolectric tests that drive FakeSoundsActivity through its views and key events, then check
 * which sound plays, which bitmaps show, when ads are requested and how volume keys act. The
 * helpers find controls by their child positions in the activity's layouts, so changing the order
 * in which the activity adds views breaks them. The @Before method prepares ShadowMediaPlayer so
 * every sound can be played, and FlotadorTest reuses it and several helpers.
 */
package air.com.littleboydesign.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.AdDisplayListener;
import com.startapp.android.publish.StartAppAd;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class FakeSoundsActivityTest {

    @Before
    public void conoceLosSonidos() {
        // Robolectric's MediaPlayer needs media info for every data source; this gives all of them
        // 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // A raw sound is told apart by where it starts inside the resource file.
        DataSource.setFileDescriptorTransform((fd, offset) -> "at " + offset);
    }

    static FakeSoundsActivity arranca(Intent intent) {
        // setup runs create, start, postCreate, resume and visible, so the activity is fully shown
        // when returned.
        return Robolectric.buildActivity(FakeSoundsActivity.class, intent).setup().get();
    }

    static FakeSoundsActivity arranca() {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher intent carries no "cual" extra, which the first test shows lands on sound
        // 0.
        return arranca(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** 0 prev, 1 play/stop, 2 set, 3 next. */
    static ImageView control(FakeSoundsActivity a, int i) {
        // Child 3 of TLSeleccion is the control row; child 0 is the top image and child 4 the
        // banner.
        return (ImageView) ((ViewGroup) a.TLSeleccion.getChildAt(3)).getChildAt(i);
    }

    static ImageView imagen(FakeSoundsActivity a) {
        return (ImageView) a.topLayoutBotonesHori[0].getChildAt(0);
    }

    static Bitmap muestra(View v) {
        // Works only for an ImageView holding a BitmapDrawable; tests compare the result by
        // identity with the activity's bitmap fields.
        return ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
    }

    static void suena(FakeSoundsActivity a, int raw) throws Exception {
        // Opens the same raw resource to build the key the player should hold; equal keys prove
        // which sound was set, and it must also be playing and looping.
        AssetFileDescriptor afd = a.getResources().openRawResourceFd(raw);
        assertEquals(DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength()),
                shadowOf(a.mp).getDataSource());
        afd.close();
        assertTrue(a.mp.isPlaying());
        assertTrue(a.mp.isLooping());
    }

    static boolean tecla(FakeSoundsActivity a, int keyCode) {
        // Only ACTION_DOWN is sent; the result says whether the activity consumed the key.
        return a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    static void pon(Object o, String campo, Object valor) throws Exception {
        // getDeclaredField looks only at the object's own class, so the field must be declared
        // there, not inherited.
        Field f = o.getClass().getDeclaredField(campo);
        f.setAccessible(true);
        f.set(o, valor);
    }

    @Test
    public void launcherOpensSoundZeroFullScreenWithoutPlaying() {
        FakeSoundsActivity a = arranca();
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertSame(a.TLSeleccion, ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0));
        assertSame(a.bTop, muestra(a.TLSeleccion.getChildAt(0)));
        assertSame(a.bHelp, muestra(a.topLayoutHori.getChildAt(0)));
        // trim lets the link text carry padding spaces.
        assertEquals("Privacy Policy", ((TextView) a.topLayoutHori.getChildAt(1)).getText().toString().trim());
        assertSame(a.imagenes[0], muestra(imagen(a)));
        assertSame(a.bPrev, muestra(control(a, 0)));
        assertSame(a.bTest, muestra(control(a, 1)));
        assertSame(a.bSet, muestra(control(a, 2)));
        assertSame(a.bNext, muestra(control(a, 3)));
        assertTrue(a.TLSeleccion.getChildAt(4) instanceof AdView);
        // No player exists until something is played.
        assertNull(a.mp);
    }

    @Test
    public void tappingTheImagePlaysThatSoundLooping() throws Exception {
        FakeSoundsActivity a = arranca();
        // One next moves from 0 (bar) to 1 (bondi) without playing; the image tap then starts it.
        control(a, 3).performClick();
        imagen(a).performClick();
        suena(a, R.raw.bondi);
    }

    @Test
    public void playStopTogglesPlaybackAndIcon() throws Exception {
        FakeSoundsActivity a = arranca();
        control(a, 1).performClick();
        suena(a, R.raw.bar);
        assertSame(a.bTestStop, muestra(control(a, 1)));
        control(a, 1).performClick();
        // Stop releases the player rather than pausing: END is the state after release, while mp
        // still points at it.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(a.mp).getState());
        assertSame(a.bTest, muestra(control(a, 1)));
    }

    @Test
    public void leavingTheScreenReleasesTheSoundAndComingBackPlaysItAgain() throws Exception {
        ActivityController<FakeSoundsActivity> c = Robolectric.buildActivity(FakeSoundsActivity.class).setup();
        FakeSoundsActivity a = c.get();
        control(a, 3).performClick();
        control(a, 1).performClick();
        // Going to the background releases the player; restart and resume play the same sound
        // again, so the playing state outlives onStop.
        c.pause().stop();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(a.mp).getState());
        c.restart().resume();
        suena(a, R.raw.bondi);
    }

    @Test
    public void prevAndNextStepThroughTheSoundsCarryingPlayback() throws Exception {
        FakeSoundsActivity a = arranca();
        control(a, 1).performClick();
        // Playback carries over while stepping: 14 nexts from 0 reach 14 (guerra) still playing,
        // and one prev gives 13 (tren).
        for (int f = 0; f < 14; f++) {
            control(a, 3).performClick();
        }
        assertSame(a.imagenes[14], muestra(imagen(a)));
        suena(a, R.raw.guerra);
        control(a, 0).performClick();
        assertSame(a.imagenes[13], muestra(imagen(a)));
        suena(a, R.raw.tren);
        assertSame(a.bTestStop, muestra(control(a, 1)));
    }

    @Test
    public void prevAndNextAreClampedToTheTwentySounds() {
        FakeSoundsActivity a = arranca();
        // prev at 0 stays at 0; 25 nexts stop at 19, the last of the twenty.
        control(a, 0).performClick();
        assertEquals(0, a.nCualfakesound);
        assertSame(a.imagenes[0], muestra(imagen(a)));
        for (int f = 0; f < 25; f++) {
            control(a, 3).performClick();
        }
        assertEquals(19, a.nCualfakesound);
        assertSame(a.imagenes[19], muestra(imagen(a)));
    }

    @Test
    public void interstitialShowsOnlyForwardOnto7And14AndBackOnto8And16() throws Exception {
        FakeSoundsActivity a = arranca();
        List<Integer> vistos = new ArrayList<>();
        // Records nCualfakesound at each show; super.show then uses up the loaded ad.
        InterstitialAd contado = new InterstitialAd(a) {
            @Override
            public void show() {
                vistos.add(a.nCualfakesound);
                super.show();
            }
        };
        // With no real ad network, this loadAd only marks the ad as loaded, so a null request is
        // accepted.
        contado.loadAd(null);
        // Swapped in by field name before any click, so renaming the activity's field breaks this
        // test.
        pon(a, "interstitial", contado);
        for (int f = 0; f < 19; f++) {
            control(a, 3).performClick();
        }
        // Going forward from 0 to 19 shows it only on arriving at 7 and at 14.
        assertEquals(List.of(7, 14), vistos);
        vistos.clear();
        for (int f = 0; f < 19; f++) {
            control(a, 0).performClick();
        }
        // Going back from 19 to 0 shows it on arriving at 16, then at 8, in the order visited.
        assertEquals(List.of(16, 8), vistos);
    }

    @Test
    public void helpShowsItsScreenAndBackReturnsToSoundZero() {
        FakeSoundsActivity a = arranca();
        control(a, 3).performClick();
        control(a, 3).performClick();
        // Kept to prove that help builds a new AdView instead of moving this one.
        View banner = a.TLSeleccion.getChildAt(4);
        a.topLayoutHori.getChildAt(0).performClick();
        assertEquals(2, a.TLSeleccion.getChildCount());
        assertTrue(a.TLSeleccion.getChildAt(0) instanceof AdView);
        assertNotSame(banner, a.TLSeleccion.getChildAt(0));
        assertSame(a.bHelpPanta, muestra(a.TLSeleccion.getChildAt(1)));
        // Back on help is consumed, keeps the activity open and returns to sound 0, although sound
        // 2 was selected before.
        assertTrue(tecla(a, KeyEvent.KEYCODE_BACK));
        assertFalse(a.isFinishing());
        assertSame(a.imagenes[0], muestra(imagen(a)));
        assertSame(a.TLSeleccion, ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0));
    }

    @Test
    public void privacyLinkOpensTheBrowser() {
        FakeSoundsActivity a = arranca();
        a.topLayoutHori.getChildAt(1).performClick();
        Intent abierto = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, abierto.getAction());
        assertEquals(Uri.parse("http://www.sound-apps.example/terms/fakesound.html"), abierto.getData());
    }

    @Test
    public void backOnTheSelectionShowsTheAdReleasesAndFinishes() throws Exception {
        FakeSoundsActivity a = arranca();
        List<AdDisplayListener> anuncios = new ArrayList<>();
        // The replacement never calls the listener back, so only a single showAd call is checked.
        pon(a, "startAppAd", new StartAppAd(a) {
            @Override
            public void showAd(AdDisplayListener listener) {
                anuncios.add(listener);
            }
        });
        imagen(a).performClick();
        // Back on the selection screen asks for one ad, releases the playing sound and finishes.
        assertTrue(tecla(a, KeyEvent.KEYCODE_BACK));
        assertEquals(1, anuncios.size());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(a.mp).getState());
        assertTrue(a.isFinishing());
    }

    @Test
    public void volumeKeysMoveTheMusicStreamAndEveryKeyIsConsumed() {
        FakeSoundsActivity a = arranca();
        AudioManager audio = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
        // Starting from 5 makes the steps countable: up gives 6, two downs give 4.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        assertTrue(tecla(a, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(tecla(a, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertTrue(tecla(a, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // An unrelated key is reported consumed too and does not finish the activity.
        assertTrue(tecla(a, KeyEvent.KEYCODE_A));
        assertFalse(a.isFinishing());
    }

    @Test
    public void imagesAreSizedFromTheDisplayWithWideScreensCapped() {
        // mdpi makes dp equal px. On this wide screen nCanvasW is 648, well under the 1920 width,
        // while on the tall one below it is the full 1080.
        RuntimeEnvironment.setQualifiers("w1920dp-h1080dp-mdpi");
        FakeSoundsActivity a = arranca();
        assertEquals(648, a.nCanvasW);
        assertEquals(540, a.imagenes[0].getWidth());
        assertEquals(15, a.lHerra.getPaddingLeft());
        assertEquals(180, a.bTop.getHeight());
        assertEquals(1080, a.bTop.getWidth());

        // Qualifiers apply only to activities built afterwards, so a new one is started for the
        // portrait case.
        RuntimeEnvironment.setQualifiers("w1080dp-h1920dp-mdpi");
        a = arranca();
        assertEquals(1080, a.nCanvasW);
        assertEquals(960, a.imagenes[0].getHeight());
        assertEquals(25, a.lHerra.getPaddingLeft());
        assertEquals(240, a.bPrev.getWidth());
    }
}
