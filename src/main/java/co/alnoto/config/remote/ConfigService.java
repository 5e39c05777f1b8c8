/*
 * Retrofit interface with two GET calls, each fetching one JSON file and converting it to
 * AppConfig.
 */
package co.alnoto.config.remote;

import co.alnoto.config.AppConfig;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ConfigService {
    @GET("/alnoto-app-config/alnoto-config.json")
    Call<AppConfig> getAlnotoConfig();

    @GET("/alnoto-app-config/gmobi_config.json")
    Call<AppConfig> getGmobiConfig();
}
