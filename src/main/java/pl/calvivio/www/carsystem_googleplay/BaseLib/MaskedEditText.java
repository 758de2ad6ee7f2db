package pl.calvivio.www.carsystem_googleplay.BaseLib;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import pl.calvivio.www.carsystem_googleplay.R;

/**
 * Text field that reformats its content against a mask on every edit; digits are filled from the
 * right, and "." in the mask is shown as a comma.
 */
public class MaskedEditText extends AppCompatEditText
{

	private String mask;
	private String placeholder;

	private class InputSpan
	{
	}

    private class PlaceholderSpan
	{
	}

	/**
	 * Constructor
	 */
	public MaskedEditText(Context context, AttributeSet attrs)
	{
		// An empty mask falls back to the mask attribute from XML; if that is also empty no
		// masking happens.
		this(context, attrs, "");
	}

	/**
	 * Create a MaskedEditText, with the passed mask
	 * 
	 * @param mask
	 *            In the mask provided: 9 = digit, A = letter, * = digit or
	 *            letter, ? = any character, . = decimal separator
	 */
	public MaskedEditText(Context context, AttributeSet attrs, String mask)
	{
		this(context, attrs, mask, ' ');
	}

	/**
	 * This mask also allows you to programmatically set the placeholder
	 * character
	 * 
	 * @param maskPlaceholder
	 */
	public MaskedEditText(Context context, AttributeSet attrs,
			String mask, char maskPlaceholder)
	{

		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.MaskedEditText);
		int indexCount = a.getIndexCount();
		for (int i = 0; i < indexCount; i++)
		{
			int attr = a.getIndex(i);
			switch (attr)
			{
				case R.styleable.MaskedEditText_mask:
					if (mask.length() <= 0)
					{
						mask = a.getString(attr);
					}
					break;
				case R.styleable.MaskedEditText_placeholder:
					// The XML placeholder is used only while the programmatic one is the default
					// space.
					if (a.getString(attr).length() > 0 && maskPlaceholder == ' ')
					{
						maskPlaceholder = a.getString(attr).charAt(0);
					}
					break;
			}
		}
		a.recycle();
		this.mask = mask;
		this.placeholder = String.valueOf(maskPlaceholder);
		this.addTextChangedListener(new MaskTextWatcher());
		if (mask.length() > 0)
		{
			this.setText(getText());
		}
	}

	/**
	 * This TextWatcher is used to modify the text in real time
	 * 
	 */
	private class MaskTextWatcher implements TextWatcher
	{

		/**
		 * Guards against re-entry, since applyMask edits the text and fires afterTextChanged
		 * again.
		 */
		private boolean updating = false;

		@Override
		public void afterTextChanged(Editable s)
		{
			if (!updating)
			{
				if (mask.length() == 0)
				{
					return;// No masking is necessary
				}

				if (updating)
				{
					return;
				}

				updating = true;
				clearSpans(s);
				applyMask(s);
				updating = false;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after)
		{
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count)
		{
		}
	}

	/**
	 * This function applies the mask stored in the mask member variable
	 * 
	 * @param text
	 */
	private void applyMask(Editable text)
	{

		// Save filters for future reapplication
		InputFilter[] filters = text.getFilters();
		// Filters are removed so length limits cannot block the inserts and deletes below.
		text.setFilters(new InputFilter[0]);

		// Chop off extra characters
		if (mask.contains("."))
		{
			// With a decimal mask an overlong entry loses its last character; otherwise the first,
			// so newly typed digits push older ones out on the left.
			if (text.toString().trim().length() > mask.length())
			{
				text.delete(text.length() - 1, text.length());
			}
		}
		else
		{
			if (text.toString().trim().length() > mask.length())
			{
				text.delete(0, 1);
			}
		}

		int textIndex = text.length() - 1;
		int maskIndex = mask.length() - 1;

		Object restoreSelection = new Object();// Marks the current selection

		text.setSpan(restoreSelection, Selection.getSelectionStart(text),
				Selection.getSelectionEnd(text), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		boolean dotadded = false;

		// Iterate through the text and mask simultaneously, removing characters
		// that don't match and
		// adding characters that are needed.
		while (maskIndex >= 0)
		{
            // Walks right to left. Example: mask "99.99" and text "5" becomes "00,05" before the
            // decimal reformat.
            if (mask.charAt(maskIndex) == '.' && (textIndex == -1 || text.charAt(textIndex) != ','))
            {
                text.insert(textIndex + 1, ",");
                dotadded = true;
            }
            else
            {
                if (mask.charAt(maskIndex) != '.' && textIndex >= 0 && text.charAt(textIndex) == ',')
                {
                    text.delete(textIndex, textIndex + 1);
                    textIndex--;
                    continue;
                }
                if (textIndex < 0)
                {
                    if (!dotadded)
                    {
                        text.insert(0, "0");
                    }
                    else
                    {
                        text.insert(0, " ");
                    }
                }
                else
                {
                    if (!isMaskMatch(mask.charAt(maskIndex), text.charAt(textIndex)))
                    {
                        text.delete(textIndex, textIndex + 1);
                        textIndex--;
                        if (mask.charAt(maskIndex) == '.')
                            dotadded = true;
                        continue;
                    }

                    textIndex--;
                }
            }

			maskIndex--;
		}

		// Chop any remaining and invalid text
		while (text.length() > mask.length())
		{
			text.delete(0, text.length() - mask.length());
		}

        // Reformat a decimal value with two fraction digits
        if (mask.contains("."))
        {
            try
            {
                // Parse can fail on blanks; the text is then left as the mask produced it. "%.2f"
                // uses the default locale, so the separator may be a comma or a dot.
                double d = Double.parseDouble(text.toString().trim().replace(',', '.'));

                text.clear();
                text.insert(0, String.format("%.2f",d));
            }
            catch (Exception ignored)
            {}
        }

        // Uppercases every result, including letters matched by "A" or "?".
        String s = new String(text.toString()).toUpperCase();
        text.clear();
        text.insert(0, s);

		// Remove the selection marker
		text.removeSpan(restoreSelection);

		// Restore the filters
		text.setFilters(filters);
	}

	/**
	 * This is used by the applyMask method to determine if a character is
	 * accepted for the given mask character.
	 * 
	 * @param mask
	 * @param input
	 */
	private boolean isMaskMatch(char mask, char input)
	{
		boolean numbersDec = (mask == '9') && Character.isDigit(input);
		boolean lettersDec = (mask == 'A') && Character.isLetter(input);
		boolean allDec = (mask == '*') && (Character.isDigit(input) || Character.isLetter(input));
		boolean symbols = (mask == '?');
		boolean spaces = (mask == '9' && input == ' ');
        boolean dot = (mask == '.' && input == ',');
		return (numbersDec || lettersDec || allDec || symbols || spaces) || dot;
	}

	private void clearSpans(Editable text)
	{// Delete the text covered by input and placeholder spans
		Object spans[] = text.getSpans(0, text.length(),
				InputSpan.class);
		Object spans2[] = text.getSpans(0, text.length(),
				PlaceholderSpan.class);
		for (int i = 0; i < spans.length; i++)
		{
			text.delete(text.getSpanStart(spans[i]),
					text.getSpanEnd(spans[i]));
		}
		for (int i = 0; i < spans2.length; i++)
		{
			text.delete(text.getSpanStart(spans2[i]),
					text.getSpanEnd(spans2[i]));
		}
	}

	/**
	 * Return the mask currently being used.
	 */
	public String getMask()
	{
		return mask;
	}

	/**
	 * Return the placeholder character for this EditText
	 */
	public char getPlaceholder()
	{
		return placeholder.charAt(0);
	}

	@Override
	public Editable getText()
	{
		// Replaces commas with dots in the live buffer, so calling getText also changes the
		// displayed text and retriggers the watcher.
		Editable e = super.getText();
		for (int i = 0; i < e.length(); i++)
		{
			if (e.charAt(i) == ',')
			{
				e.replace(i, i + 1, ".");
			}
		}
		return e;
	}

	/**
	 * This method allows you to programmatically set the mask. The mask accepts
	 * 9 (digit), A (letter), * (digit or letter), ? (any) and . (decimal
	 * separator) characters
	 * 
	 * @param mask
	 */
	public void setMask(String mask)
	{
		this.mask = mask;
		this.setText(getText());
	}

	/**
	 * This method allows you to programmatically set the placeholder character
	 * 
	 * @param placeholderChar
	 */
	public void setPlaceholder(char placeholderChar)
	{
		placeholder = String.valueOf(placeholderChar);
		this.setText(getText());
	}
}
