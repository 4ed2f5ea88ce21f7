/*
 * Retrofit interface with a single GET to the path price relative to the base URL; the JSON body
 * is parsed into Coin.
 */
package btc.bitcoin.miner.service;

import btc.bitcoin.miner.model.Coin;

import retrofit2.Call;
import retrofit2.http.GET;

public interface CoinService {
    @GET("price")
    Call<Coin> getPriceCoin();
}
