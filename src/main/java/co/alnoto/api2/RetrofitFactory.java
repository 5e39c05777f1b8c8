/*
 * Builds a Retrofit client for any given interface, with Gson conversion and RxJava Observable
 * return types over the app's shared HTTP client. Each call makes a new Gson and Retrofit
 * instance.
 */
package co.alnoto.api2;

import co.alnoto.App;
import co.alnoto.util.Logger;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Makes the user server's API. The system property co.alnoto.user.url can point it at another user server.
 */
public class RetrofitFactory {

  public static <S> S create(Class<S> clazz) {

    Gson gson = new GsonBuilder().create();

    Logger.logInfo("Build.Config : false");

    // The system property is read on every call, so setting it before a client is created changes
    // the host that client uses.
    Retrofit retrofit = new Retrofit.Builder()
      .baseUrl(System.getProperty("co.alnoto.user.url", "https://storage.googleapis.com/example-bucket/"))
      .client(App.getHttpClient())
      .addConverterFactory(GsonConverterFactory.create(gson))
      .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
      .build();

    return retrofit.create(clazz);
  }
}
