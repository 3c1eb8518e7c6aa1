package cat.taulat.app.oauth.client.utils;

import cat.taulat.app.oauth.client.filter.ClientFilter;

import javax.servlet.Filter;

import org.springframework.boot.autoconfigure.security.oauth2.resource.UserInfoTokenServices;
import org.springframework.security.oauth2.client.OAuth2ClientContext;
import org.springframework.security.oauth2.client.OAuth2RestTemplate;
import org.springframework.security.oauth2.client.filter.OAuth2ClientAuthenticationProcessingFilter;

/**
 * Adapter to configure the OAuth2 authorization filter.
 */
public abstract class ClientFilterAdapter {

    /**
     * ClientFilter contains the authorization filter details.
     */
    private ClientFilter clientFilter;

    /**
     * Filter
     */
    private OAuth2ClientAuthenticationProcessingFilter filter;

    /**
     * template
     */
    private OAuth2RestTemplate template;

    /**
     * Token services
     */
    private UserInfoTokenServices tokenServices;

    /**
     * Expected to return de OAuth2 Client Context used at rest template.
     *
     * @return OAuth2ClientContext
     * @see OAuth2ClientContext
     */
    public abstract OAuth2ClientContext getOAuth2ClientContext();

    /**
     * Encapsulates the following configurations:
     * 1. Filter instantiation with the login path value from clientFilter.
     * 2. REST template object instantiation with the client configuration from clientFilter and the OAuth2 Client
     * context from implementing class.
     * 3. Sets the template into filter
     * 4. Token Services instantiation with, user info uri and client id from clientFilter
     * 5. Sets the template into TokenServices
     *
     */
    private void preConfigure() {
        // Needs the login path, the client and the resource URI; a null value from getLogin,
        // getClient or getResource fails here.
        this.filter = new OAuth2ClientAuthenticationProcessingFilter(this.clientFilter.getLogin().getPath());
        // The template must exist before it is given to the filter and to the token services,
        // which then share it.
        this.template = new OAuth2RestTemplate(this.clientFilter.getClient(), getOAuth2ClientContext());
        this.filter.setRestTemplate(template);
        // The token services also use the client id from the same client details as the template.
        this.tokenServices = new UserInfoTokenServices(this.clientFilter.getResource().getUserInfoUri(),
                this.clientFilter.getClient().getClientId());
        this.tokenServices.setRestTemplate(template);
    }

    /**
     * Completes the Filter configuration when it is ready to install by sets the Principal Extractor ans
     * Authorities Extractor.
     */
    private void doConfigure() {
        // The token services must already exist; the same extractor supplies both principal and
        // authorities.
        this.tokenServices.setPrincipalExtractor(clientFilter.getClientExtractor());
        this.tokenServices.setAuthoritiesExtractor(clientFilter.getClientExtractor());
    }

    /**
     * Sets the tokenServices into filter.
     */
    private void postConfigure() {
        this.filter.setTokenServices(tokenServices);
    }

    /**
     * Orchestrates the the OAuth Client Authentication Processing Filter Adaptation.
     *
     * @param clientFilter
     * @return Filter
     * @see Filter
     */
    public Filter adapt(ClientFilter clientFilter) {
        // Each call rebuilds the filter, template and token services, so earlier returned filters
        // are left unchanged.
        this.clientFilter = clientFilter;
        // Order matters: objects are created first, extractors are attached next, and the token
        // services go into the filter last.
        preConfigure();
        doConfigure();
        postConfigure();
        return filter;
    }
}
