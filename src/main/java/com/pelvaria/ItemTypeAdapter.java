/*
 * Wraps another TypeAdapter so that a top-level JSON object can be unwrapped to one named member.
 * At the document root ("$"), read opens the object, passes the member whose key matches root
 * (ignoring case) to the delegate, and skips every other member. Below the root it hands the
 * reader straight to the delegate. Writing is always delegated unchanged.
 */
package com.pelvaria;

import com.Utils.Utils;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class ItemTypeAdapter<T> extends TypeAdapter<T> {

    private final String root;
    /**
     * Both branches in read call the delegate the same way; isList only adds a log line.
     */
    private boolean isList = false;
    private TypeAdapter<T> delegate;

    public ItemTypeAdapter(String root, TypeAdapter<T> delegate, boolean isList) {
        this.root = root;
        this.delegate = delegate;
        this.isList = isList;
    }


    @Override
    public void write(JsonWriter out, T value) throws IOException {
        delegate.write(out, value);
    }

    @Override
    public T read(JsonReader in) throws IOException {
        T object = null;
        Utils.logVerbose("JSON Reader in : " + in);

        // A JSON null is consumed and returns null without calling the delegate.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
        } else {
            if (!in.getPath().equalsIgnoreCase("$")) {
                object = delegate.read(in);
            } else {

                in.beginObject();
                while (in.hasNext()) {
                    // If root occurs more than once, the last value wins; if it never occurs, read
                    // returns null.
                    if (root.equalsIgnoreCase(in.nextName())) {
                        if (isList) {
                            object = delegate.read(in);
                            Utils.logVerbose("JSON Reader isList : " + object);
                        } else {
                            object = delegate.read(in);
                        }
                    } else {
                        in.skipValue();
                    }
                }
                in.endObject();
            }
        }
        return object;
    }
}
