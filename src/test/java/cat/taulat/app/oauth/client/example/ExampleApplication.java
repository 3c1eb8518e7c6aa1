package cat.taulat.app.oauth.client.example;

import cat.taulat.app.oauth.client.config.ClientConfiguration;
import cat.taulat.app.oauth.client.config.ClientConfigurationImpl;
import cat.taulat.app.oauth.client.domain.PrincipalService;
import cat.taulat.app.oauth.client.utils.ClientFilterAdapter;
import cat.taulat.app.oauth.client.utils.ClientFilterFactory;

import java.nio.file.attribute.UserPrincipalNotFoundException;
import java.util.List;
import java.util.Map;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.security.SecurityProperties;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.oauth2.client.OAuth2ClientContext;
import org.springframework.security.oauth2.client.filter.OAuth2ClientContextFilter;
import org.springframework.security.oauth2.config.annotation.web.configuration.EnableOAuth2Client;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.authentication.LoginUrlAuthenticationEntryPoint;
import org.springframework.security.web.authentication.www.BasicAuthenticationFilter;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Example web application: logs its users in through an OAuth2 authorization server with the library's filter and
 * takes their principal and authorities from a small in-memory user repository.
 */
@SpringBootApplication
@EnableOAuth2Client
@RestController
public class ExampleApplication {

    /**
     * A user of the repository: the principal's name and its comma-separated roles.
     */
    record User(String name, String roles) {
    }

    /**
     * The in-memory user repository, by user id.
     */
    private static final Map<String, User> USERS = Map.of(
            "alice", new User("Alice", "ROLE_ADMIN,ROLE_USER"),
            "bob", new User("Bob", "ROLE_USER"));

    /**
     * Starts the example.
     *
     * @param args
     *      command line arguments.
     */
    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    /**
     * The library's configuration, bound from the properties under "oauth".
     *
     * @return ClientConfigurationImpl
     */
    @Bean
    @ConfigurationProperties("oauth")
    public ClientConfigurationImpl clientConfiguration() {
        return new ClientConfigurationImpl();
    }

    /**
     * The user repository's access methods.
     *
     * @return PrincipalService
     */
    @Bean
    public PrincipalService principalService() {
        return new PrincipalService() {
            @Override
            public Object getPrincipalById(String principalId) throws UserPrincipalNotFoundException {
                return find(principalId).name();
            }

            @Override
            public List<GrantedAuthority> getAuthoritiesById(String principalId)
                    throws UserPrincipalNotFoundException {
                return AuthorityUtils.commaSeparatedStringToAuthorityList(find(principalId).roles());
            }

            private User find(String principalId) throws UserPrincipalNotFoundException {
                User user = USERS.get(principalId);
                if (user == null) {
                    throw new UserPrincipalNotFoundException(principalId);
                }
                return user;
            }
        };
    }

    /**
     * The factory of the library's filter, over the configuration and the repository.
     *
     * @param configuration
     *      the bound configuration.
     * @param principalService
     *      the user repository.
     * @return ClientFilterFactory
     */
    @Bean
    public ClientFilterFactory clientFilterFactory(ClientConfigurationImpl configuration,
            PrincipalService principalService) {
        return new ClientFilterFactory() {
            @Override
            public ClientConfiguration getClientConfiguration() {
                return configuration;
            }

            @Override
            public PrincipalService getPrincipalService() {
                return principalService;
            }
        };
    }

    /**
     * The adapter of the library's filter, over the OAuth2 client context that @EnableOAuth2Client provides.
     *
     * @param oauth2ClientContext
     *      the session's OAuth2 client context.
     * @return ClientFilterAdapter
     */
    @Bean
    public ClientFilterAdapter clientFilterAdapter(OAuth2ClientContext oauth2ClientContext) {
        return new ClientFilterAdapter() {
            @Override
            public OAuth2ClientContext getOAuth2ClientContext() {
                return oauth2ClientContext;
            }
        };
    }

    /**
     * Registers the filter that redirects to the authorization server ahead of Spring Security.
     *
     * @param filter
     *      the filter that @EnableOAuth2Client provides.
     * @return FilterRegistrationBean
     */
    @Bean
    public FilterRegistrationBean<OAuth2ClientContextFilter> oauth2ClientContextFilterRegistration(
            OAuth2ClientContextFilter filter) {
        FilterRegistrationBean<OAuth2ClientContextFilter> registration = new FilterRegistrationBean<>(filter);
        registration.setOrder(SecurityProperties.DEFAULT_FILTER_ORDER - 10);
        return registration;
    }

    /**
     * Every request but the login path needs authentication and is sent to the login path, where the adapted filter
     * logs the user in.
     *
     * @param http
     *      the security builder.
     * @param factory
     *      the factory of the library's filter.
     * @param adapter
     *      the adapter of the library's filter.
     * @return SecurityFilterChain
     * @throws Exception
     *      when the chain cannot be built.
     */
    @Bean
    public SecurityFilterChain securityFilterChain(HttpSecurity http, ClientFilterFactory factory,
            ClientFilterAdapter adapter) throws Exception {
        String loginPath = factory.getClientConfiguration().getLogin().getPath();
        return http.authorizeRequests().antMatchers(loginPath).permitAll().anyRequest().authenticated()
                .and().exceptionHandling().authenticationEntryPoint(new LoginUrlAuthenticationEntryPoint(loginPath))
                .and().addFilterBefore(adapter.adapt(factory.getInstance()), BasicAuthenticationFilter.class)
                .build();
    }

    /**
     * Shows the logged-in principal and its authorities.
     *
     * @param authentication
     *      the logged-in user.
     * @return String, the principal and its authorities.
     */
    @GetMapping("/")
    public String home(Authentication authentication) {
        return authentication.getPrincipal() + " " + authentication.getAuthorities();
    }
}
