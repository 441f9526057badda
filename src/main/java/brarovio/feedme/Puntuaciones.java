package brarovio.feedme;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

/**
 * Lists the best ten scores of Inicio.almacen; the layout's empty view shows when there are none.
 */
public class Puntuaciones extends ListActivity{

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.puntuaciones);
		// The list is read once, on creation; scores saved later show only when the screen opens
		// again.
		setListAdapter(new ArrayAdapter<String>(this, R.layout.elemento_lista, R.id.titulo,
				Inicio.almacen.listaPuntuaciones(10)));
	}
}
