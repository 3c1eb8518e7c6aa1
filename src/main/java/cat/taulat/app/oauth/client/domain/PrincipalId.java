package cat.taulat.app.oauth.client.domain;

/**
 * Domain class containing the principal id attributes.
 */
public class PrincipalId {

    /**
     * Name of the user info attribute that identifies the user in the user repository.
     */
    private String key;

    /**
     * Returns the principal id key.
     *
     * @return String, name of the user info attribute that identifies the user.
     */
    public String getKey() {
        return this.key;
    }

    /**
     * Sets the principal id key.
     *
     * @param key
     *      String, name of the user info attribute that identifies the user.
     */
    public void setKey(String key) {
        this.key = key;
    }
}
