package cat.taulat.app.oauth.client.config;

import cat.taulat.app.oauth.client.domain.Login;
import cat.taulat.app.oauth.client.domain.PrincipalId;

import org.springframework.boot.autoconfigure.security.oauth2.resource.ResourceServerProperties;
import org.springframework.security.oauth2.client.token.grant.code.AuthorizationCodeResourceDetails;

/**
 * Interface that defines the four mandatory OAuth2 Configurations
 *
 */
public interface ClientConfiguration {
    /**
     * Returns the client attributes.
     *
     * @return AuthorizationCodeResourceDetails client, authentication client attributes
     */
    AuthorizationCodeResourceDetails getClient();

    /**
     * Returns the resource URL properties
     *
     * @return ResourceServerProperties resource, authentication URL properties
     */
    ResourceServerProperties getResource();

    /**
     * Returns the login properties
     *
     * @return Login, login attributes
     */
    Login getLogin();

    /**
     * Return the principalId properties
     *
     * @return PrincipalId, principalId attributes
     */
    PrincipalId getPrincipalId();
}
