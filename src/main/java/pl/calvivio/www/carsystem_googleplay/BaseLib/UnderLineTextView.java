/*
 * Text view that always draws its text underlined, by adding the underline flag to its paint in
 * the constructor.
 */
package pl.calvivio.www.carsystem_googleplay.BaseLib;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class UnderLineTextView extends AppCompatTextView
{

	public UnderLineTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Adds underlining to the paint flags set earlier.
		this.setPaintFlags(this.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
	}

}
