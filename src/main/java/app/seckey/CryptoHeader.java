package app.seckey;

public class CryptoHeader {
}
