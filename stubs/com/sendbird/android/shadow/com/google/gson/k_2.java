// Stand-in for the chat SDK's shaded JSON element: wraps Gson's JsonElement.
package com.sendbird.android.shadow.com.google.gson;

import com.google.gson.JsonElement;

public final class k_2 {
    public final JsonElement element;

    public k_2(JsonElement element) { this.element = element; }

    @Override
    public String toString() { return element.toString(); }
}
