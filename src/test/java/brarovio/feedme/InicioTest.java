/*
 * Checks the start screen through Robolectric. The launcher activity is resolved from the manifest
 * and built through its lifecycle, then each button is clicked and the intent it fires is compared
 * with the screen it should open. The second test follows the information button into Informacion
 * and checks the rules text it shows.
 */
package brarovio.feedme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class InicioTest {

	/** Starts the app as Android does: the manifest's launcher activity. */
	static Activity lanza() throws Exception{
		// Resolving the launcher through getLaunchIntentForPackage means these tests follow the
		// manifest, not a hard-coded class; PuntuacionesTest also starts the app through this
		// helper.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("brarovio.feedme");
		Class<? extends Activity> clase = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup runs create, start, postCreate, resume and visible, so the returned activity has
		// its layout inflated and its buttons can be clicked.
		return Robolectric.buildActivity(clase, intent).setup().get();
	}

	@Test
	public void inicioAbreCadaPantalla() throws Exception{
		Activity inicio = lanza();
		ShadowActivity pantalla = shadowOf(inicio);
		assertNotNull(((ImageView) inicio.findViewById(R.id.imageView1)).getDrawable());
		assertEquals("Jugar", ((Button) inicio.findViewById(R.id.button1)).getText().toString());
		assertEquals("Puntuaciones", ((Button) inicio.findViewById(R.id.button2)).getText().toString());

		inicio.findViewById(R.id.imageButton1).performClick();
		// getNextStartedActivity removes the intent it returns, and each click is checked before
		// the next, so every assertion sees only what the click just before it started.
		assertEquals(Informacion.class.getName(), pantalla.getNextStartedActivity().getComponent().getClassName());
		inicio.findViewById(R.id.imageButton2).performClick();
		assertEquals(Configuracion.class.getName(), pantalla.getNextStartedActivity().getComponent().getClassName());
		inicio.findViewById(R.id.button2).performClick();
		assertEquals(Puntuaciones.class.getName(), pantalla.getNextStartedActivity().getComponent().getClassName());
		inicio.findViewById(R.id.button1).performClick();
		ShadowActivity.IntentForResult juego = pantalla.getNextStartedActivityForResult();
		assertEquals(Juego.class.getName(), juego.intent.getComponent().getClassName());
		// Jugar is expected to start Juego for a result with request code 1234, not as a plain
		// start, since the score comes back through that result.
		assertEquals(1234, juego.requestCode);
	}

	@Test
	public void informacionMuestraLasReglas() throws Exception{
		Activity inicio = lanza();
		assertNotNull(((ImageButton) inicio.findViewById(R.id.imageButton1)).getDrawable());
		inicio.findViewById(R.id.imageButton1).performClick();
		// Informacion is built from the intent Inicio actually sent, so whatever that intent
		// carries is part of what is checked.
		Informacion informacion = Robolectric.buildActivity(Informacion.class,
				shadowOf(inicio).getNextStartedActivity()).setup().get();
		assertEquals(informacion.getString(R.string.contenidoinfo),
				((TextView) informacion.findViewById(R.id.TextView01)).getText().toString());
	}
}
