package brarovio.feedme;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * Keeps each score in a preferences file of its own, as entry n: "puntos" + n, "nombre" + n and
 * "fecha" + n, with the count under "n".
 */
public class AlmacenPuntuacionesPreferencias implements AlmacenPuntuaciones {

	private static final String PREFERENCIAS = "puntuaciones";
	private final SharedPreferences pref;

	public AlmacenPuntuacionesPreferencias(Context context){
		pref = context.getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE);
	}

	public void guardarPuntuacion(int puntos, String nombre, long fecha){
		// Entries are only ever appended, so keys 0 to n-1 always exist; the count goes into the
		// same commit as the entry.
		int n = pref.getInt("n", 0);
		pref.edit()
			.putInt("puntos" + n, puntos)
			.putString("nombre" + n, nombre)
			.putLong("fecha" + n, fecha)
			.putInt("n", n + 1)
			.commit();
	}

	/**
	 * Highest first, each "puntos nombre".
	 */
	public Vector<String> listaPuntuaciones(int cantidad){
		Vector<Integer> entradas = new Vector<Integer>();
		for (int i = 0; i < pref.getInt("n", 0); i++){
			entradas.add(i);
		}
		Collections.sort(entradas, new Comparator<Integer>(){
			public int compare(Integer a, Integer b){
				// b is compared before a, so the highest comes first; Collections.sort is stable,
				// so equal scores keep the order they were saved in.
				return Integer.compare(pref.getInt("puntos" + b, 0), pref.getInt("puntos" + a, 0));
			}
		});
		Vector<String> result = new Vector<String>();
		// A cantidad of zero or less gives an empty list.
		for (int i = 0; i < entradas.size() && i < cantidad; i++){
			int n = entradas.get(i);
			result.add(pref.getInt("puntos" + n, 0) + " " + pref.getString("nombre" + n, ""));
		}
		return result;
	}
}
