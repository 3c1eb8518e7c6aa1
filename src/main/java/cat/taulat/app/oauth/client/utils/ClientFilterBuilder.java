package cat.taulat.app.oauth.client.utils;

import cat.taulat.app.oauth.client.domain.Login;
import cat.taulat.app.oauth.client.domain.PrincipalId;
import cat.taulat.app.oauth.client.extractor.ClientExtractor;
import cat.taulat.app.oauth.client.filter.ClientFilter;
import cat.taulat.app.oauth.client.filter.ClientFilterImpl;

import org.springframework.boot.autoconfigure.security.oauth2.resource.ResourceServerProperties;
import org.springframework.security.oauth2.client.token.grant.code.AuthorizationCodeResourceDetails;

/**
 * Builder class to instantiate the ClientFilter.
 *
 * @see ClientFilter
 */
public class ClientFilterBuilder {

    /**
     * Implementation class of ClientFilter. get/set operations available.
     *
     * @see ClientFilterImpl
     */
    private ClientFilterImpl clientFilter = new ClientFilterImpl();

    /**
     * Builds the ClientFilter implementation class. To be called when all parameters are set by corresponding method.
     *
     * @return ClientFilter, representing the filter to instantiate by the implementing class.
     */
    public ClientFilter build() {
        // The same instance is returned on every call, not a copy, so add calls made after build
        // still change the filter already returned.
        return this.clientFilter;
    }

    /**
     * Set the clientExtractor to the new instance. Stores the configured filter.
     *
     * @param clientExtractor
     *          ClientExtractor, data required during token extraction at authentication-authorization level.
     * @return ClientFilterBuilder, builder instance.
     */
    public ClientFilterBuilder addClientExtractor(ClientExtractor clientExtractor) {
        // A later call replaces the earlier extractor; the last value set wins.
        this.clientFilter.setClientExtractor(clientExtractor);
        return this;
    }

    /**
     * Sets the login configuration that will be used by the authorization filter.
     *
     * @param login
     *      Login, configuration
     * @return ClientFilterBuilder, builder instance.
     */
    public ClientFilterBuilder addLogin(Login login) {
        // Nothing here checks for null; a missing login only fails later when the adapter reads
        // its path.
        this.clientFilter.setLogin(login);
        return this;
    }

    /**
     * Sets the principal id attributes that will be used at user repository logic.
     *
     * @param principalId
     *              PrincipalId
     * @return ClientFilterBuilder, builder instance.
     */
    public ClientFilterBuilder addPrincipalId(PrincipalId principalId) {
        // This sets only the filter's PrincipalId; the extractor uses the one it was constructed
        // with.
        this.clientFilter.setPrincipalId(principalId);
        return this;
    }

    /**
     * Sets the client definition and authorization resource URL availability.
     *
     * @param authorizationCodeResourceDetails
     * @return ClientFilterBuilder, builder instance.
     */
    public ClientFilterBuilder addAuthorizationCodeResourceDetails
            (AuthorizationCodeResourceDetails authorizationCodeResourceDetails) {
        // This value is what the filter's getClient later returns.
        this.clientFilter.setAuthorizationCodeResourceDetails(authorizationCodeResourceDetails);
        return this;
    }

    /**
     * Sets the authentication-authorization URL parameters.
     *
     * @param resourceServerProperties
     * @return ClientFilterBuilder, builder instance.
     */
    public ClientFilterBuilder addResourceServerProperties(ResourceServerProperties resourceServerProperties) {
        // The adapter reads the user info URI from this value.
        this.clientFilter.setResourceServerProperties(resourceServerProperties);
        return this;
    }
}
