package ua.cv.westward.networktools.types;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Constructor;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import ua.cv.westward.networktools.check.NetworkCheck;
import ua.cv.westward.networktools.database.HostCursor;
import ua.cv.westward.networktools.params.ParamsInput;
import ua.cv.westward.networktools.util.InputUtils;

/**
 * A host entry type, combining configuration
 * and most recent state information.
 */
public class Host implements Parcelable {
    
    // Entry configuration
    public long id;
    public String description;
    public ServiceType checkType;
    public String options;
    private URI uri;
    public Interval interval;
    /**
     * Bit mask of FLAG_PAUSED and FLAG_RECORD_HISTORY.
     */
    public int flags;
    
    // State information
    public HostStatus status;
    public Date lastChecked;
    public HostStatus lastStatus;
    public long groupId;
    public String lastDetail;
    public String lastMessage;

    public Host() {
        id = 0;
        description = "";
        checkType = ServiceType.PING;
        options = null;
        uri = null;
        interval = Interval._OFF;
        flags = FLAG_RECORD_HISTORY;
        status = HostStatus.UNCHECKED;
        lastChecked = new Date(0);
        lastStatus = HostStatus.OK;
        // groupId defaults to 1, the group that hosts fall back to, while the cursor constructor
        // reads it as an int column.
        groupId = 1;
    }
    
    public Host(Cursor cursor) {
        HostCursor c = (HostCursor) cursor;
        id = c.getLong(c.idIndex);

        try {
            // An unknown or null service name falls back to PING so a bad row still loads.
            checkType = ServiceType.valueOf(c.getString(c.serviceIndex));
        } catch (Exception e) {
            checkType = ServiceType.PING;
        }
        options = c.getString(c.notifyIndex);
        // The stored host omits the scheme; the check type's protocol is prefixed to build the
        // URI.
        uri = URI.create(checkType.protocol + c.getString(c.hostIndex));

        description = c.getString(c.descIndex);
        interval = Interval.valueOf(c.getString(c.intervalIndex));
        flags = c.getInt(c.pausedIndex);

        status = HostStatus.valueOf(c.getString(c.statusIndex));
        lastChecked = new Date(c.getLong(c.checkDateIndex));
        lastStatus = HostStatus.valueOf(c.getString(c.checkResultIndex));
        groupId =  c.getInt(c.groupIdIndex);
    }

    /**
     * Runs the checker class for the current {@code checkType},
     * updating the {@code status} fields from its result.
     *
     * @param settings Settings, that the checker may use.
     * @return The check result.
     */
    public final CheckResult runCheck(Context context, Settings settings) {
        // Taken before the check runs, so lastChecked marks when it started and not when it
        // finished.
        final Date newCheckDate = new Date();
        
        Class<?> c;
        NetworkCheck checker;

        CheckResult result;

        // e.g. PING -> ua.cv.westward.networktools.check.PingCheck
        String s = checkType.name();
        StringBuilder sb = new StringBuilder("ua.cv.westward.networktools.");
        sb.append("check.").append(s.substring(0, 1)).append(s.substring(1).toLowerCase()).append("Check");
        
        try {
            c = Class.forName(sb.toString());

            Constructor<?> cons = c.getConstructor(
                    Context.class,
                    Settings.class
            );

            checker = (NetworkCheck) cons.newInstance(context, settings);

            result = checker.execute(
                    uri,
                    parseOptions()
            );
        } catch (Exception e) {
            // Any failure to load or run the checker becomes a failed result whose message is the
            // exception class and text, so a broken checker never stops the monitor loop.
            sb = new StringBuilder(e.getClass().getName()).append(": ").append(e.getMessage());
            result = new CheckResult(sb.toString());
        }
        
        // Success after an error keeps WAS_ERRORS, so the yellow icon stays until something clears
        // it.
        if (result.success) {
            if (status == HostStatus.ERROR || status == HostStatus.WAS_ERRORS)
                status = HostStatus.WAS_ERRORS;
            else
                status = HostStatus.OK;
            lastStatus = HostStatus.OK;
        } else if (result.status == ResultLevel.ERROR) {
            status = HostStatus.ERROR;
            lastStatus = HostStatus.ERROR;
        } else {
            // lastStatus records network trouble too: history files it under NO_CONNECTION and
            // notify-once compares it with the next status.
            status = HostStatus.NO_CONNECTION;
            lastStatus = HostStatus.NO_CONNECTION;
        }

        lastChecked = newCheckDate;
        lastDetail = result.details;
        lastMessage = result.message;

        return result;
    }

    /**
     * Changes configuration of this Host object to a desired value.
     *
     * @throws IllegalArgumentException if the params have no value
     * @throws URISyntaxException if the host name is empty or invalid
     */
    public final void configure(
            String hostName, String description, ServiceType type,
            ParamsInput params, Interval interval, long groupId, int flags
    ) throws URISyntaxException {

        if (params != null) {
            if (!params.hasValue())
                throw new IllegalArgumentException(
                        params.getMissingMessage()
                );

            options = params.getEncodedParams();
        } else {
            options = null;
        }

        this.description = description;
        this.checkType = type;
        this.interval = interval;
        this.groupId = groupId;
        this.flags = flags;
        // Manual hosts are always unpaused so that no paused flag lingers.
        if (interval == Interval._OFF)
            setPaused(false);

        // Set last because the URI prefix depends on the checkType assigned above.
        setAddress(hostName);
    }

    /**
     * Pause or unpause the host checking.
     *
     * @param v is true, then check is paused.
     */
    public final void setPaused(boolean v) {
        if (v)
            flags |= FLAG_PAUSED;
        else
            flags &= ~FLAG_PAUSED;
    }

    /**
     * Updates the host entry, marking it as recently checked.
     *
     * @param ok is true, then the host has not errors.
     * @param checkDate is the test date, to be recorded.
     */
    public final void recordResult(boolean ok, Date checkDate) {
        status = ok ? HostStatus.OK : HostStatus.ERROR;
        lastChecked = checkDate;
    }

    /**
     * Check, if the checking is paused.
     * @return true if checking is currently paused.
     *
     * @see #setPaused(boolean)
     */
    public final boolean isPaused() {
        return (flags & FLAG_PAUSED) > 0;
    }

    /**
     * Check, if this host's results must be recorded to the history.
     * @return true if the history flag is set.
     */
    public final boolean isRecordHistory() {
        return (flags & FLAG_RECORD_HISTORY) > 0;
    }

    public final void setAddress(String address) throws URISyntaxException {
        if (InputUtils.isEmpty(address))
            throw new URISyntaxException(address, "Empty host name is not allowed");

        final String protocol = checkType.protocol;
        uri = new URI(protocol + InputUtils.sanitize(address));

        // An input such as "host name" with a space parses but has no host part, so it is rejected
        // here.
        if (uri.getHost() == null)
            throw new URISyntaxException(address, "Invalid host name");

        // PING drops any path, port or query: "example.com:80/a" keeps only "example.com".
        if (checkType == ServiceType.PING) {
            // ping keeps only the host part
            String hostPart = uri.getHost();
            uri = new URI(protocol + hostPart);
        }
    }

    public final String getHostName() {
        return uri != null ? uri.getHost() : "";
    }

    public final String getUrlString() {
        return uri != null ? InputUtils.sanitize(uri.toString()) : "";
    }

    public final long getIntervalMillis() {
        return interval.intervalMillis;
    }

    /**
     * Parses options of the form {@code key=value;key=value}.
     */
    public final Map parseOptions() {
        Map m = new HashMap<String, String>();
        if (!InputUtils.isEmpty(options)) {
            String[] options = this.options.split(";");
            for (String s : options) {
                String[] kv = s.split("=");
                if (kv.length == 2)
                    m.put(kv[0], kv[1]);
            }
        }

        return m;
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them.
     */
    Host(Parcel source) {
        id = source.readLong();
        description = source.readString();
        String rawUri = source.readString();
        if (rawUri != null) {
            uri = URI.create(rawUri);
        } else {
            uri = null;
        }
        checkType = ServiceType.valueOf(source.readString());
        options = source.readString();
        interval = Interval.valueOf(source.readString());
        flags = source.readInt();
        status = HostStatus.valueOf(source.readString());
        lastChecked = new Date(source.readLong());
        lastStatus = HostStatus.valueOf(source.readString());
        groupId = source.readLong();
        lastDetail = source.readString();
        lastMessage = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(description);
        if (uri != null) {
            dest.writeString(uri.toString());
        } else {
            dest.writeString(null);
        }
        dest.writeString(checkType.name());
        dest.writeString(options);
        dest.writeString(interval.name());
        dest.writeInt(this.flags);
        dest.writeString(status.name());
        dest.writeLong(lastChecked.getTime());
        dest.writeString(lastStatus.name());
        dest.writeLong(groupId);
        dest.writeString(lastDetail);
        dest.writeString(lastMessage);
    }

    public static final Parcelable.Creator CREATOR = new HostCreator();
    
    /**
     * Bits of the {@code flags} mask.
     */
    public static final int FLAG_PAUSED = 0x0001;
    public static final int FLAG_RECORD_HISTORY = 0x0002;
}
