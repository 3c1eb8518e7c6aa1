package cat.taulat.app.oauth.client.utils;

import cat.taulat.app.oauth.client.config.ClientConfiguration;
import cat.taulat.app.oauth.client.domain.PrincipalService;
import cat.taulat.app.oauth.client.extractor.ClientExtractor;
import cat.taulat.app.oauth.client.filter.ClientFilter;

/**
 * Expected to be used by other classes to instantiate a ClientFilter.
 */
public abstract class ClientFilterFactory {

    /**
     * Expected to be returned by building class.
     *
     * @return ClientConfiguration, client, resource, login and principal id configuration.
     * @see ClientConfiguration
     */
    public abstract ClientConfiguration getClientConfiguration();

    /**
     * Expected to be returned by building class. Represents the service access to user repository.
     *
     * @return PrincipalService
     * @see PrincipalService
     */
    public abstract PrincipalService getPrincipalService();

    /**
     * Returns the instance of configured ClientFilter.
     *
     * @return ClientFilter, filter extractor configuration.
     * @see ClientFilter
     */
    public ClientFilter getInstance() {
        // A new builder gives a new filter on each call.
        ClientFilterBuilder clientFilterBuilder = new ClientFilterBuilder();
        // getClientConfiguration is called here four times and once more in getExtractor; if it
        // returns a new object on each call, the parts can come from different configurations.
        clientFilterBuilder
                .addAuthorizationCodeResourceDetails(getClientConfiguration().getClient())
                .addResourceServerProperties(getClientConfiguration().getResource())
                .addLogin(getClientConfiguration().getLogin())
                .addPrincipalId(getClientConfiguration().getPrincipalId())
                .addClientExtractor(getExtractor());
        return clientFilterBuilder.build();
    }

    /**
     * Returns the principal/authorities extractor.
     *
     * @return ClientExtractor
     * @see ClientExtractor
     */
    private ClientExtractor getExtractor() {
        // The extractor receives its own PrincipalId reference from the configuration, separate
        // from the one set on the filter.
        return new ClientExtractor(getClientConfiguration().getPrincipalId(), getPrincipalService());
    }
}
