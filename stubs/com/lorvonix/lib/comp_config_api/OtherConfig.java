// Stand-in for the host's config component: the "other" configuration block.
package com.lorvonix.lib.comp_config_api;

public class OtherConfig {

    private final String keyWord;

    OtherConfig(String keyWord) {
        this.keyWord = keyWord;
    }

    /** The sensitive-word rules, as JSON. */
    public String getKeyWord() {
        return keyWord;
    }
}
