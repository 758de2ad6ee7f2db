/*
 * Helpers that bridge Gson's streaming reader and writer with JSON trees and plain character
 * sinks. asWriter adapts any Appendable to a Writer, reusing it directly when it already is one
 * and otherwise wrapping it in a writer that forwards chars without buffering. write hands an
 * element to Gson's built-in JsonElement adapter, and parse reads one element back through the
 * same adapter. parse turns an empty input into JsonNull and translates reader exceptions into
 * Gson's unchecked exception types.
 */
package json.adapters;

import java.io.EOFException;
import java.io.IOException;
import java.io.Writer;

import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;

import com.google.gson.internal.bind.TypeAdapters;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.google.gson.stream.MalformedJsonException;

public final class Streams
{
    /**
     * Forwards every write straight to the wrapped Appendable; close and flush do nothing, so the
     * caller keeps ownership of the underlying sink.
     */
    private static final class AppendableWriter extends Writer
    {

        private final CharArraySequence buffer = new CharArraySequence();
        private final Appendable appendable;

        private AppendableWriter(Appendable appendable)
        {
            this.appendable = appendable;
        }

        @Override
        public void close()
        {
        }

        @Override
        public void flush()
        {
        }

        @Override
        public void write(int c)
            throws IOException
        {
            appendable.append((char)c);
        }

        @Override
        public void write(char cbuf[], int off, int len)
            throws IOException
        {
            // The array is lent to the reused CharSequence instead of being copied; append takes a
            // start and an exclusive end, hence off + len, so off 2 and len 3 append chars 2, 3
            // and 4.
            buffer.chars = cbuf;
            appendable.append(buffer, off, len + off);
        }

        /**
         * View over whichever array was last assigned; length reports the whole array, not just
         * the slice being written.
         */
        static class CharArraySequence implements CharSequence
        {
            char[] chars;

            @Override
            public char charAt(int index)
            {
                return chars[index];
            }

            @Override
            public int length()
            {
                return chars.length;
            }

            @Override
            public CharSequence subSequence(int start, int end)
            {
                return new String(chars, start, end - start);
            }
        }
    }


    public static Writer asWriter(Appendable appendable)
    {
        if (appendable instanceof Writer)
        {
            appendable = (Writer)appendable;
        } else
        {
            appendable = new AppendableWriter(appendable);
        }
        return ((Writer) (appendable));
    }

    public static void write(JsonElement jsonelement, JsonWriter jsonwriter)
        throws IOException
    {
        TypeAdapters.JSON_ELEMENT.write(jsonwriter, jsonelement);
    }

    public static JsonElement parse(JsonReader jsonreader)
    {
        // stays true until the first token has been read, so an EOF here means an empty document
        boolean isEmpty = true;
        try
        {
            // peek forces the first token to be read, so an EOF before any token can be told apart
            // from an EOF in the middle of a value.
            jsonreader.peek();
            isEmpty = false;
            return TypeAdapters.JSON_ELEMENT.read(jsonreader);
        }
        catch (EOFException eofexception)
        {
            // An EOF after the first token means the document was cut short, so it is reported as
            // a parse error rather than as an empty result.
            if (!isEmpty)
            {
                throw new JsonParseException(eofexception);
            }
            return JsonNull.INSTANCE;
        }
        catch (MalformedJsonException malformedjsonexception)
        {
            throw new JsonParseException(malformedjsonexception);
        }
        catch (IOException ioexception)
        {
            // The order of catches matters: EOFException and MalformedJsonException are
            // IOException subclasses, so they must be handled before this general I/O case.
            throw new JsonIOException(ioexception);
        }
        catch (NumberFormatException numberformatexception)
        {
            throw new JsonParseException(numberformatexception);
        }
    }
}
