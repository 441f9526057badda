/*
 * Contract for a score store that saves entries and lists them as strings.
 */
package brarovio.feedme;

import java.util.Vector;

public interface AlmacenPuntuaciones {
    
    public void guardarPuntuacion (int puntos, String nombre, long fecha);
    
    public Vector <String> listaPuntuaciones (int cantidad);
    
    
}
