package brarovio.feedme;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A sprite of VistaJuego: its drawable, ancho by alto round its centre, moved by incX and incY and
 * turned by rotacion on each physics period.
 */
public class Grafico {

	private Drawable drawable;
	private View view;
	private int ancho, alto;
	private double cenX, cenY;
	private double incX, incY;
	private double angulo, rotacion;
	private int radioColision;

	public Grafico(View view, Drawable drawable){
		this.view = view;
		this.drawable = drawable;
	}

	/**
	 * Draws the drawable turned by angulo round its centre, and asks for the next frame, since
	 * the game thread moves the sprites on without drawing.
	 */
	public void dibujaGrafico(Canvas canvas){
		// The centre is cut to int before the half size is taken: cenX 10.7 and ancho 5 give x =
		// 10 - 2 = 8.
		int x = (int) cenX - ancho/2;
		int y = (int) cenY - alto/2;
		// save and restore keep the rotation from turning whatever is drawn next on the same
		// canvas.
		canvas.save();
		canvas.rotate((float) angulo, (float) cenX, (float) cenY);
		drawable.setBounds(x, y, x + ancho, y + alto);
		drawable.draw(canvas);
		canvas.restore();
		view.invalidate();
	}

	public void incrementaPos(double factor){
		// factor scales one period's move: incX 4 with factor 1.5 moves 6.
		cenX += incX * factor;
		cenY += incY * factor;
		angulo += rotacion * factor;
	}

	public boolean verificaColision(Grafico g){
		// Strictly less: radii 10 and 15 collide below 25 apart, not at 25.
		return Math.hypot(cenX - g.cenX, cenY - g.cenY) < radioColision + g.radioColision;
	}

	public Drawable getDrawable(){
		return drawable;
	}

	public void setDrawable(Drawable drawable){
		this.drawable = drawable;
	}

	public int getAncho(){
		return ancho;
	}

	public void setAncho(int ancho){
		this.ancho = ancho;
	}

	public int getAlto(){
		return alto;
	}

	public void setAlto(int alto){
		this.alto = alto;
	}

	public double getCenY(){
		return cenY;
	}

	public void setCenX(double cenX){
		this.cenX = cenX;
	}

	public void setCenY(double cenY){
		this.cenY = cenY;
	}

	public void setIncX(double incX){
		this.incX = incX;
	}

	public void setIncY(double incY){
		this.incY = incY;
	}

	public void setAngulo(double angulo){
		this.angulo = angulo;
	}

	public void setRotacion(double rotacion){
		this.rotacion = rotacion;
	}

	public void setRadioColision(int radioColision){
		this.radioColision = radioColision;
	}
}
