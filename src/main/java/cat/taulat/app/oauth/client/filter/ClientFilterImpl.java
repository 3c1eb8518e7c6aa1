package cat.taulat.app.oauth.client.filter;

import cat.taulat.app.oauth.client.domain.Login;
import cat.taulat.app.oauth.client.domain.PrincipalId;
import cat.taulat.app.oauth.client.extractor.ClientExtractor;

import org.springframework.boot.autoconfigure.security.oauth2.resource.ResourceServerProperties;
import org.springframework.security.oauth2.client.token.grant.code.AuthorizationCodeResourceDetails;

/**
 * Class that stores the Filter configuration and extraction details.
 *
 * @see ClientExtractor
 */
public class ClientFilterImpl implements ClientFilter {

    /**
     * Extractor details.
     *
     * @see ClientExtractor
     */
    private ClientExtractor clientExtractor;

    /**
     * Client configuration required by the OAuth2 filter.
     *
     * @see AuthorizationCodeResourceDetails
     */
    private AuthorizationCodeResourceDetails authorizationCodeResourceDetails;

    /**
     * Nested configuration items to match resources URL parameters definition.
     *
     * @see ResourceServerProperties
     */
    private ResourceServerProperties resourceServerProperties;

    /**
     * Login configuration
     *
     * @see Login
     */
    private Login login;

    /**
     * Principal identifier expected by the application to create a query against the user repository.
     *
     * @see PrincipalId
     */
    private PrincipalId principalId;

    /**
     * Set a configured extractor to be available for the authorization filter.
     *
     * @param clientExtractor
     */
    public void setClientExtractor(ClientExtractor clientExtractor) {
        // Unset fields stay null; the adapter reads the login path, client, resource URI and
        // extractor, so all four must be set before adapting.
        this.clientExtractor = clientExtractor;
    }

    /**
     * Sets the client details used at authorization level.
     *
     * @param authorizationCodeResourceDetails
     */
    public void setAuthorizationCodeResourceDetails(AuthorizationCodeResourceDetails authorizationCodeResourceDetails) {
        // getClient returns whatever is stored here, and a later call replaces it.
        this.authorizationCodeResourceDetails = authorizationCodeResourceDetails;
    }

    /**
     * Sets resource server URL access details.
     *
     * @param resourceServerProperties
     */
    public void setResourceServerProperties(ResourceServerProperties resourceServerProperties) {
        this.resourceServerProperties = resourceServerProperties;
    }

    /**
     * Sets login details required by the authorization server.
     *
     * @param login
     */
    public void setLogin(Login login) {
        this.login = login;
    }

    /**
     * Sets principal identifier for user lookup in repository. This attribute is expected from authentication client.
     *
     * @param principalId
     */
    public void setPrincipalId(PrincipalId principalId) {
        // The extractor keeps the PrincipalId it was constructed with, so changing this one does
        // not change the key the extractor looks up.
        this.principalId = principalId;
    }

    /**
     * Returns an extractor
     *
     * @return ClientExtractor
     * @see ClientExtractor
     */
    @Override
    public ClientExtractor getClientExtractor() {
        // One extractor instance serves as both the principal and the authorities extractor.
        return this.clientExtractor;
    }

    /**
     * Returns the client definition
     *
     * @return AuthorizationCodeResourceDetails
     * @see AuthorizationCodeResourceDetails
     */
    @Override
    public AuthorizationCodeResourceDetails getClient() {
        // The stored reference is returned as is, so changes made through it reach every holder of
        // this filter.
        return this.authorizationCodeResourceDetails;
    }

    /**
     * Return the resource server URL to be accessed during OAuth2 authorization.
     *
     * @return ResourceServerProperties
     * @see ResourceServerProperties
     */
    @Override
    public ResourceServerProperties getResource() {
        return this.resourceServerProperties;
    }

    /**
     * Returns login attributes to access the authorization server.
     *
     * @return Login
     * @see Login
     */
    @Override
    public Login getLogin() {
        return this.login;
    }

    /**
     * Returns the principal identifier details to be used during query against the user repository.
     *
     * @return PrincipalId
     * @see PrincipalId
     */
    @Override
    public PrincipalId getPrincipalId() {
        return this.principalId;
    }
}
