/*
 * Pairs a Path with the Paint used to draw it. Both are null until set.
 */
package app.data;

import android.graphics.Paint;
import android.graphics.Path;

public class PathPaint {
	private Path path;
	private Paint paint;
	
	public Path getPath(){
		return path;
	}
	
	public Paint getPaint(){
		return paint;
	}
	
	public void setPath(Path p){
		path = p;
	}
	
	public void setPaint(Paint p){
		paint = p;
	}
}
