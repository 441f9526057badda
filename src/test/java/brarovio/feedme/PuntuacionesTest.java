/*
 * Follows a finished game back into Inicio without running Juego. A result is handed to Inicio as
 * if Juego had returned it, the name dialog that appears is answered, and the Puntuaciones list,
 * built from the intent Inicio starts, is read row by row. The tests cover saving and ordering,
 * cancelling or going back with nothing saved, and the score store's limit and persistence.
 */
package brarovio.feedme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PuntuacionesTest {

	/** Inicio gets back from Juego what VistaJuego.salir hands over, or nothing after Back. */
	private AlertDialog terminaPartida(Activity inicio, int resultado, Intent datos){
		inicio.findViewById(R.id.button1).performClick();
		// receiveResult matches the result to the request by this intent, so Inicio handles it as
		// the answer to its Jugar request. The latest dialog is then the one Inicio opened for it.
		shadowOf(inicio).receiveResult(shadowOf(inicio).getNextStartedActivityForResult().intent,
				resultado, datos);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private AlertDialog terminaPartida(Activity inicio, int puntos){
		return terminaPartida(inicio, Activity.RESULT_OK, new Intent().putExtra("puntuacion", puntos));
	}

	private void responde(AlertDialog dialogo, String nombre, int boton){
		((EditText) shadowOf(dialogo).getView()).setText(nombre);
		dialogo.getButton(boton).performClick();
		// Idling the main looper runs the work the click posted, so any saving or activity start
		// has finished before the test checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ListView abrePuntuaciones(Activity inicio){
		Intent intent = shadowOf(inicio).getNextStartedActivity();
		assertEquals(Puntuaciones.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(Puntuaciones.class, intent).setup().get().getListView();
	}

	private static String fila(ListView lista, int i){
		// A null convertView makes the adapter inflate a fresh row from elemento_lista, whose icon
		// and titulo are then checked.
		View fila = lista.getAdapter().getView(i, null, lista);
		assertNotNull(((ImageView) fila.findViewById(R.id.icono)).getDrawable());
		return ((TextView) fila.findViewById(R.id.titulo)).getText().toString();
	}

	@Test
	public void guardarUnaPartidaLaLista() throws Exception{
		Activity inicio = InicioTest.lanza();
		AlertDialog dialogo = terminaPartida(inicio, 3000);
		assertEquals(inicio.getString(R.string.finjuego), shadowOf(dialogo).getTitle().toString());
		assertEquals(inicio.getString(R.string.escribenombre), shadowOf(dialogo).getMessage().toString());
		responde(dialogo, "Ana", AlertDialog.BUTTON_POSITIVE);
		// Saved as 3000 and then 7000, the list must still show 7000 first, because
		// listaPuntuaciones sorts by puntos, highest first.
		responde(terminaPartida(inicio, 7000), "Luis", AlertDialog.BUTTON_POSITIVE);
		ListView lista = abrePuntuaciones(inicio);
		assertEquals(2, lista.getCount());
		assertEquals("7000 Luis", fila(lista, 0));
		assertEquals("3000 Ana", fila(lista, 1));
	}

	@Test
	public void cancelarOVolverNoGuardanNada() throws Exception{
		Activity inicio = InicioTest.lanza();
		responde(terminaPartida(inicio, 3000), "Ana", AlertDialog.BUTTON_NEGATIVE);
		// getLatestAlertDialog would still return the dialog just answered, so it is cleared; null
		// afterwards shows that a cancelled result opens no dialog.
		ShadowAlertDialog.reset();
		assertNull(terminaPartida(inicio, Activity.RESULT_CANCELED, null));

		inicio.findViewById(R.id.button2).performClick();
		ListView lista = abrePuntuaciones(inicio);
		assertEquals(0, lista.getCount());
		// With no scores, the list's empty view must be visible and carry the nopunt text.
		assertEquals(View.VISIBLE, lista.getEmptyView().getVisibility());
		assertEquals(inicio.getString(R.string.nopunt), ((TextView) lista.getEmptyView()).getText().toString());
	}

	@Test
	public void elAlmacenOrdenaLimitaYConserva() throws Exception{
		Activity inicio = InicioTest.lanza();
		Inicio.almacen.guardarPuntuacion(2000, "Ana", 1L);
		Inicio.almacen.guardarPuntuacion(9000, "Luis", 2L);
		Inicio.almacen.guardarPuntuacion(5000, "Eva", 3L);
		// Relaunching builds a new Inicio while the scores stay in the "puntuaciones" preferences
		// file; a limit of 2 keeps the top two of the three.
		InicioTest.lanza();
		assertEquals(Arrays.asList("9000 Luis", "5000 Eva"), Inicio.almacen.listaPuntuaciones(2));
		// A new store on the same context reads that same file, so all three entries are seen and
		// not only through Inicio's own instance.
		assertEquals(3, new AlmacenPuntuacionesPreferencias(inicio).listaPuntuaciones(10).size());
	}
}
