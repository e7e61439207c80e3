// Stand-in for the AIHelp Android SDK's UserConfig: the player shown to customer service.
package net.aihelp.config;

public class UserConfig {
    private final String userId;
    private final String userName;
    private final String serverId;
    private final String userTags;

    private UserConfig(Builder builder) {
        userId = builder.userId;
        userName = builder.userName;
        serverId = builder.serverId;
        userTags = builder.userTags;
    }

    public String getUserName() {
        return userName;
    }

    @Override
    public String toString() {
        return "userId " + userId + ", userName " + userName + ", serverId " + serverId + ", userTags " + userTags;
    }

    public static class Builder {
        private String userId;
        private String userName;
        private String serverId;
        private String userTags;

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        public Builder setServerId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public Builder setUserTags(String userTags) {
            this.userTags = userTags;
            return this;
        }

        public UserConfig build() {
            return new UserConfig(this);
        }
    }
}
