/*
 * Rebuilds the service-specific options panel of the monitor editor each time a service is picked
 * in its spinner.
 */
package ua.cv.westward.networktools;

import android.view.View;
import android.widget.AdapterView;

import ua.cv.westward.networktools.params.ParamsInput;

final class EditMonitorItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final EditMonitorActivity activity;

    EditMonitorItemSelectedListener(final EditMonitorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
        // The old option views and their input object are dropped first, so a service without an
        // options class leaves the panel empty and paramsInput null.
        if (this.activity.holder.getChildCount() > 0) {
            this.activity.holder.removeAllViews();
            this.activity.paramsInput = null;
        }
        final Class<? extends ParamsInput> paramsClass = this.activity.services[position].paramsClass;
        if (paramsClass != null) {
            try {
                // The options class is created by reflection, so it needs a public no-argument
                // constructor; it is then filled from the host's parsed options. Any failure here
                // is only printed.
                this.activity.paramsInput = paramsClass.newInstance();
                this.activity.paramsInput.inflate(this.activity.holder, this.activity.host.parseOptions());
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onNothingSelected(final AdapterView<?> parent) {
        // Do nothing
    }
}
