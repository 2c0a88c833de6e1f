/*
 * Robolectric tests for the background service, started as the app starts it: the activity's set
 * control is clicked and the service intent it records is fed to a ServiceController. They check
 * the looped sound by resource id and that only one overlay exists. They also check that a tap
 * stops everything and reopens the activity on the latest sound, then verify that activity with
 * FakeSoundsActivityTest's helpers.
 */
package air.com.littleboydesign.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.WindowManager;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class FlotadorTest {

    @Before
    public void conoceLosSonidos() {
        // Reuses the media setup through an instance, since that method is not static.
        new FakeSoundsActivityTest().conoceLosSonidos();
    }

    /** Sets sound 5 from the activity and starts the service it asks for. */
    static ServiceController<Flotador> fijaElCinco() {
        // Opens the activity on sound 5 through the same "cual" extra the service sends back.
        FakeSoundsActivity a = FakeSoundsActivityTest.arranca(
                new Intent(RuntimeEnvironment.getApplication(), FakeSoundsActivity.class).putExtra("cual", 5));
        // Kept before the click so its state can be checked whatever a.mp holds afterwards.
        MediaPlayer local = a.mp;
        FakeSoundsActivityTest.control(a, 2).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(local).getState());
        assertTrue(a.isFinishing());
        Intent pedido = shadowOf(a).getNextStartedService();
        assertEquals(Flotador.class.getName(), pedido.getComponent().getClassName());
        assertEquals(5, pedido.getIntExtra("cual", -1));
        // Robolectric only records the started service, so it is created and started here with
        // startId 1.
        return Robolectric.buildService(Flotador.class, pedido).create().startCommand(0, 1);
    }

    static void suena(Flotador f, int raw) {
        // getSourceResId is filled because Flotador builds its player with MediaPlayer.create from
        // a resource id.
        assertEquals(raw, shadowOf(f.mp).getSourceResId());
        assertTrue(f.mp.isPlaying());
        assertTrue(f.mp.isLooping());
    }

    /** The overlay windows, leaving out the activity's own. */
    static List<View> flotantes(Flotador f) {
        return ((ShadowWindowManagerImpl) Shadow.extract(f.getSystemService(Flotador.WINDOW_SERVICE))).getViews()
                .stream().filter(v -> ((WindowManager.LayoutParams) v.getLayoutParams()).type
                        == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY).collect(Collectors.toList());
    }

    @Test
    public void setStartsFlotadorLoopingTheSoundUnderAFloatingButton() {
        Flotador f = fijaElCinco().get();
        // Index 5 of sonidos is oficina, and the only overlay is the service's button.
        suena(f, R.raw.oficina);
        assertEquals(List.of(f.boton), flotantes(f));
    }

    @Test
    public void aNewStartReplacesTheSoundKeepingOneButton() {
        ServiceController<Flotador> servicio = fijaElCinco();
        Flotador f = servicio.get();
        MediaPlayer antes = f.mp;
        // A second start on the same instance with index 12 (trafico), as a new set would send.
        servicio.withIntent(new Intent(f, Flotador.class).putExtra("cual", 12)).startCommand(0, 2);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(antes).getState());
        suena(f, R.raw.trafico);
        // Still one overlay, because the null check on boton skips adding another.
        assertEquals(1, flotantes(f).size());
    }

    @Test
    public void tappingTheButtonStopsAndReopensTheScreenPlayingThatSound() throws Exception {
        ServiceController<Flotador> servicio = fijaElCinco();
        Flotador f = servicio.get();
        // Switching to 12 first makes the reopened activity follow the latest sound, not the 5 the
        // button was created with.
        servicio.withIntent(new Intent(f, Flotador.class).putExtra("cual", 12)).startCommand(0, 2);
        MediaPlayer fondo = f.mp;
        f.boton.performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(fondo).getState());
        assertTrue(flotantes(f).isEmpty());
        // stopSelf is only recorded here and onDestroy does not run, so the empty overlay list
        // comes from para inside the click.
        assertTrue(shadowOf(f).isStoppedBySelf());

        Intent vuelta = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FakeSoundsActivity.class.getName(), vuelta.getComponent().getClassName());
        assertTrue((vuelta.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Launching with the returned intent checks the round trip: image 12, the stop icon, and
        // trafico playing.
        FakeSoundsActivity a = FakeSoundsActivityTest.arranca(vuelta);
        assertSame(a.imagenes[12], FakeSoundsActivityTest.muestra(FakeSoundsActivityTest.imagen(a)));
        assertSame(a.bTestStop, FakeSoundsActivityTest.muestra(FakeSoundsActivityTest.control(a, 1)));
        FakeSoundsActivityTest.suena(a, R.raw.trafico);
    }
}
