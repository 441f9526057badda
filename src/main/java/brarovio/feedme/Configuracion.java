package brarovio.feedme;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen; what it stores in the default preferences is read by Juego and VistaJuego.
 */
public class Configuracion extends PreferenceActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Tests set the keys musica, sonido and dificultad found in this resource.
		addPreferencesFromResource(R.xml.configuracion);
	}
}
