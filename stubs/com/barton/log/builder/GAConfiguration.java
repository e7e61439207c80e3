// Stand-in for the GA analytics SDK (com.barton.log): the settings an SDK instance is created with.
package com.barton.log.builder;

import android.content.Context;

import com.barton.log.ebarton.BaseUrl;

/**
 * Copies the builder's context, project id, game id, region and client id as they are. Only the
 * project id can be read back, and GASDK prints it with each call.
 */
public class GAConfiguration {
    private final Context context;
    private final String projectId;
    private final String gameId;
    private final BaseUrl baseUrl;
    private final String clientId;

    private GAConfiguration(Builder builder) {
        context = builder.context;
        projectId = builder.projectId;
        gameId = builder.gameId;
        baseUrl = builder.baseUrl;
        clientId = builder.clientId;
    }

    public String getProjectId() {
        return projectId;
    }

    public static class Builder {
        private Context context;
        private String projectId;
        private String gameId;
        private BaseUrl baseUrl;
        private String clientId;

        public Builder withContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder withProjectId(String projectId) {
            this.projectId = projectId;
            return this;
        }

        public Builder withGameId(String gameId) {
            this.gameId = gameId;
            return this;
        }

        public Builder withBaseUrl(BaseUrl baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder withClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public GAConfiguration build() {
            return new GAConfiguration(this);
        }
    }
}
