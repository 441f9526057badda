/*
 * Activity that only shows the informacion layout; Inicio's info button opens it.
 */
package brarovio.feedme;

import android.app.Activity;
import android.os.Bundle;

public class Informacion extends Activity{

	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.informacion);
		
	}
	
	
}
