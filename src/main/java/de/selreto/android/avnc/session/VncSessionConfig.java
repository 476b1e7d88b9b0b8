package de.selreto.android.avnc.session;

/**
 * Settings of one VNC session
 */
public class VncSessionConfig {

    private int scaleInPercent;
    private String name;
    private String password;
    private int vncPort;

    public int getScaleInPercent() {
        return scaleInPercent;
    }

    public String getName() {
        return name;
    }

    /** null when the session has no password */
    public String getPassword() {
        return password;
    }

    public int getVncPort() {
        return vncPort;
    }

    public static class Builder {

        private final VncSessionConfig config = new VncSessionConfig();

        public Builder setScaleInPercent(int scaleInPercent) {
            config.scaleInPercent = scaleInPercent;
            return this;
        }

        public Builder setName(String name) {
            config.name = name;
            return this;
        }

        public Builder setPassword(String password) {
            config.password = password;
            return this;
        }

        public Builder setVncPort(int vncPort) {
            config.vncPort = vncPort;
            return this;
        }

        public VncSessionConfig build() {
            return config;
        }
    }
}
