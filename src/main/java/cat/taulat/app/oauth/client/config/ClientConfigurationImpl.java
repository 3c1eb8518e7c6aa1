package cat.taulat.app.oauth.client.config;

import cat.taulat.app.oauth.client.domain.Login;
import cat.taulat.app.oauth.client.domain.PrincipalId;

import org.springframework.boot.autoconfigure.security.oauth2.resource.ResourceServerProperties;
import org.springframework.boot.context.properties.NestedConfigurationProperty;
import org.springframework.security.oauth2.client.token.grant.code.AuthorizationCodeResourceDetails;

/**
 * Domain class aggregates four configuration items.
 */
public class ClientConfigurationImpl implements ClientConfiguration {

    /**
     * Nested configuration item containing client attributes.
     */
    @NestedConfigurationProperty
    private AuthorizationCodeResourceDetails client = new AuthorizationCodeResourceDetails();

    /**
     * Nested configuration item containing resource server URL properties.
     */
    @NestedConfigurationProperty
    private ResourceServerProperties resource = new ResourceServerProperties();

    /**
     * Nested configuration item containing login attributes
     */
    @NestedConfigurationProperty
    private Login login = new Login();

    /**
     * Nested configuration item containing the principal id attributes
     */
    @NestedConfigurationProperty
    private PrincipalId principalId = new PrincipalId();

    /**
     * Returns the client attributes.
     *
     * @return AuthorizationCodeResourceDetails client, authentication client attributes
     */
    @Override
    public AuthorizationCodeResourceDetails getClient() {
        // The field's own instance is returned, not a copy, so a filter built from it shares it
        // and sees later changes to these client attributes.
        return this.client;
    }

    /**
     * Returns the resource URL properties
     *
     * @return ResourceServerProperties resource, authentication URL properties
     */
    @Override
    public ResourceServerProperties getResource() {
        // The same resource instance is handed out on every call; callers that change it change
        // this configuration.
        return this.resource;
    }
    /**
     * Returns the login properties
     *
     * @return Login, login attributes
     */
    @Override
    public Login getLogin() {
        // Returns the eagerly created Login, so callers get an object even when no login
        // properties were bound.
        return this.login;
    }

    /**
     * Return the principalId properties
     *
     * @return PrincipalId, principalId attributes
     */
    @Override
    public PrincipalId getPrincipalId() {
        // The extractor and the filter both receive this same PrincipalId when one configuration
        // object serves them both.
        return this.principalId;
    }
}
