// Stand-in for the GA analytics SDK (com.barton.log): an SDK instance that keeps, in memory, its configuration,
// user id, common parameters and everything tracked, for the tests to read. Every instance created is listed.
// Each call it receives is printed on one line, with its project id and what it was given.
package com.barton.log;

import com.barton.log.builder.GAConfiguration;
import com.barton.log.builder.ParamsBuilder;
import com.barton.log.ebarton.EventType;
import com.barton.log.ebarton.ProfileType;
import com.barton.log.logapi.IGASDK;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GASDK implements IGASDK {
    private static final List<GASDK> INSTANCES = new ArrayList<>();
    private final GAConfiguration configuration;
    private final Map<String, String> commonParameters = new LinkedHashMap<>();
    private final List<Record> events = new ArrayList<>();
    private final List<Record> profileTracks = new ArrayList<>();
    private String userId;

    private GASDK(GAConfiguration configuration) {
        this.configuration = configuration;
    }

    static IGASDK create(GAConfiguration configuration) {
        GASDK sdk = new GASDK(configuration);
        sdk.print("created");
        synchronized (INSTANCES) {
            INSTANCES.add(sdk);
        }
        return sdk;
    }

    /** Every instance created so far, in order (a copy). */
    public static List<GASDK> getInstances() {
        synchronized (INSTANCES) {
            return new ArrayList<>(INSTANCES);
        }
    }

    @Override
    public synchronized void setUserId(String userId) {
        this.userId = userId;
        print("setUserId " + userId);
    }

    @Override
    public synchronized void addCommonParameter(String key, String value) {
        commonParameters.put(key, value);
        print("addCommonParameter " + key + "=" + value);
    }

    @Override
    public synchronized void track(EventType eventType, String eventKey, ParamsBuilder params) {
        events.add(new Record(eventType, eventKey, params));
        print("track " + eventType + " " + eventKey + " " + params.getParams());
    }

    @Override
    public synchronized void track(String tag, ParamsBuilder params) {
        events.add(new Record(null, tag, params));
        print("track " + tag + " " + params.getParams());
    }

    @Override
    public synchronized void profileTrack(ProfileType profileType, ParamsBuilder params) {
        profileTracks.add(new Record(profileType, null, params));
        print("profileTrack " + profileType + " " + params.getParams());
    }

    private void print(String call) {
        System.out.println("[GASDK " + configuration.getProjectId() + "] " + call);
    }

    public GAConfiguration getConfiguration() {
        return configuration;
    }

    public synchronized String getUserId() {
        return userId;
    }

    public synchronized Map<String, String> getCommonParameters() {
        return new LinkedHashMap<>(commonParameters);
    }

    /** Tracked events in order: type and key, or (type null) the tag. */
    public synchronized List<Record> getEvents() {
        return new ArrayList<>(events);
    }

    /** Profile tracks in order: type and parameters (name null). */
    public synchronized List<Record> getProfileTracks() {
        return new ArrayList<>(profileTracks);
    }

    /** One track call: its EventType or ProfileType, event key or tag, and the parameters as they were then. */
    public static final class Record {
        public final Enum<?> type;
        public final String name;
        public final Map<String, String> params;

        Record(Enum<?> type, String name, ParamsBuilder params) {
            this.type = type;
            this.name = name;
            this.params = new LinkedHashMap<>(params.getParams());
        }
    }
}
