package co.alnoto.config.remote;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    /**
     * One shared Retrofit instance, so every service it creates parses responses with Gson. The
     * system property co.alnoto.config.url can point it at another config server.
     */
    private static Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(System.getProperty("co.alnoto.config.url", "https://storage.googleapis.com"))
            .addConverterFactory(GsonConverterFactory.create())
            .build();

    public static <S> S create(Class<S> serviceClass){
        return retrofit.create(serviceClass);
    }
}
