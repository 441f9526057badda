/*
 * Main menu activity: its four buttons launch the info, settings, scores and game screens. The
 * game is started for a result with request code 1234. When it returns RESULT_OK with data, a
 * dialog shows the score from the "puntuacion" extra and asks for a name. Saving stores the score
 * through the static almacen, which onCreate creates, and then opens the scores screen.
 */
package brarovio.feedme;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

public class Inicio extends Activity{

	private ImageButton bInfo;
	private ImageButton bConfig;
	private Button bJugar;
	private Button bPuntuaciones;
	/**
	 * Static, so it is shared without an instance. It is reassigned on each onCreate and is null
	 * until the first one runs.
	 */
	public static AlmacenPuntuaciones almacen;
	
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inicio);
		
		almacen = new AlmacenPuntuacionesPreferencias (this);
		
		bInfo = (ImageButton)findViewById(R.id.imageButton1);
		bConfig = (ImageButton)findViewById(R.id.imageButton2);
		bJugar = (Button) findViewById(R.id.button1);
		bPuntuaciones = (Button) findViewById(R.id.button2);
		
		bInfo.setOnClickListener(
				new View.OnClickListener(){
					public void onClick(View v){
						lanzarInfo(null);
					}
				});
		bConfig.setOnClickListener(
				new View.OnClickListener(){
					public void onClick(View v){
						lanzarConfiguracion(null);
					}
				});
		
		bJugar.setOnClickListener(
				new View.OnClickListener(){
					public void onClick(View v){
						lanzarJuego(null);
					}
				});
		
		bPuntuaciones.setOnClickListener(
				new View.OnClickListener(){
					public void onClick(View v){
						lanzarPuntuaciones(null);
					}
				});
		
	}
	
	public void lanzarInfo(View view){
		Intent i = new Intent (this,Informacion.class);
		startActivity(i);
	}
	
	public void lanzarConfiguracion(View view){
		Intent i = new Intent (this,Configuracion.class);
		startActivity(i);
	}
	
	public void lanzarPuntuaciones(View view){
		Intent i = new Intent (this, Puntuaciones.class);
		startActivity(i);
	}
	
	public void lanzarJuego(View view){
		Intent i = new Intent (this, Juego.class);
		// 1234 must match the code checked in onActivityResult, or the score dialog never appears.
		startActivityForResult(i, 1234);
	}
	
	@Override
	protected void onActivityResult(int cod_peticion, int resultCode, Intent data){
	 super.onActivityResult(cod_peticion, resultCode, data);
	 
	 boolean resultadoOK = resultCode==RESULT_OK;
	 boolean peticionJugar = cod_peticion==1234;
	 boolean datos = data !=null;
	 
	 // Each flag is already computed, so the non-short-circuit & gives the same result as && here.
	 if (peticionJugar & resultadoOK & datos){
		 // Juego's VistaJuego puts the final score under this same "puntuacion" key in salir.
		 int puntuacion = data.getExtras().getInt("puntuacion");
		 
		 AlertDialog.Builder nombreAlert = new AlertDialog.Builder(this);
		 
		 final EditText input= new EditText(this);
		 nombreAlert.setView(input);
		 nombreAlert.setTitle(getResources().getString(R.string.finjuego));
		 nombreAlert.setMessage(getResources().getString(R.string.escribenombre));
		 nombreAlert.setPositiveButton("Guardar", 
				 new DialogInterface.OnClickListener(){
			 		public void onClick(DialogInterface dialog, int whichButton){
			 			// The name is whatever was typed, possibly empty. The timestamp is taken
			 			// when Guardar is pressed, not when the game ended.
			 			almacen.guardarPuntuacion(puntuacion, input.getText().toString(), System.currentTimeMillis());
			 			lanzarPuntuaciones(null);
			 		}
				 });
		 nombreAlert.setNegativeButton("Cancelar", 
				 new DialogInterface.OnClickListener(){
			 		public void onClick(DialogInterface dialog, int whichButton){}
				 });
		 nombreAlert.show();
		 
		 }
	 
	}
	
	
	
}
