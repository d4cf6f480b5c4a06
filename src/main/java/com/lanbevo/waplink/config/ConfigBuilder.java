/*
 * Starts from the config's current login class, so apply without a setter writes back the same
 * value; nothing reaches the config until apply is called.
 */
package com.lanbevo.waplink.config;

/**
 * Collects settings and writes them into the config on apply.
 */
public class ConfigBuilder {
    private final AppWapLinkConfig config;
    private String loginClassName;

    ConfigBuilder(AppWapLinkConfig config) {
        this.config = config;
        this.loginClassName = config.loginClassName;
    }

    public ConfigBuilder setLoginClassName(String loginClassName) {
        this.loginClassName = loginClassName;
        return this;
    }

    public void apply() {
        config.loginClassName = loginClassName;
    }
}
