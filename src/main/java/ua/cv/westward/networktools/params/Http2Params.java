/*
 * Input panel for the expected-response parameter of the content check. inflate must run first,
 * because it sets the context and text field that the other methods use. It fills the field from
 * the "Response" entry, reports whether text was entered, and encodes that text as
 * "Response=value".
 */
package ua.cv.westward.networktools.params;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.Map;

import ua.cv.westward.networktools.R;
import ua.cv.westward.networktools.util.InputUtils;

public final class Http2Params implements ParamsInput {
    private Context appContext;
    private EditText editText;
    
    @Override
    public final void inflate(ViewGroup layout, Map params) {
        // The application context is kept so the missing-value message can be loaded later.
        appContext = layout.getContext().getApplicationContext();
        LayoutInflater inflater = LayoutInflater.from(layout.getContext());
        View view = inflater.inflate(R.layout.http2_params, layout, true);
        editText = (EditText)view.findViewById(R.id.paramsEdit);
        
        // A missing or null entry leaves the field as the layout defines it.
        String value = (String)params.get("Response");
        if(value != null) {
            editText.setText(value);
        }
    }

    @Override
    public final boolean hasValue() {
        return !InputUtils.isEmpty(InputUtils.getInputText(editText));
    }

    @Override
    public final String getMissingMessage() {
        return appContext.getString(R.string.msg_http2_response_missed);
    }

    @Override
    public final String getEncodedParams() {
        String v = InputUtils.getInputText(editText);
        // For example, the input "OK" gives "Response=OK". Empty input gives null, matching
        // hasValue being false.
        return !InputUtils.isEmpty(v)
                ? "Response" + "=" + v
                : null;
    }
}
