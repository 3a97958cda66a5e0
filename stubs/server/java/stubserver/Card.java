package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.charset.StandardCharsets;
import java.time.YearMonth;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Encrypted card payloads: {"content":{"data":"<hex>"}} holding AES/CBC {"content":{...}} + spaces. */
final class Card {
    static final String IV = "A1353DB4C979042D";
    /** Key of PostPaymentFeeRequest (pending fees). */
    static final String FEES_KEY = "REPLACE_WITH_32_BYTE_AES_KEY_000";
    /** Key of PaymentDeductibleEncryptRequest (incident deductibles). */
    static final String DEDUCTIBLE_KEY = "AES_KEY_PLACEHOLDER_32_BYTES_XXX";

    private Card() {}

    /** Decrypts the request's data and returns the inner "content" object. */
    static JsonObject decrypt(Call c, String key) {
        String hex = J.text(c.content(), "data");
        if (hex.isEmpty() || hex.length() % 32 != 0 || !hex.matches("[0-9a-fA-F]+"))
            throw J.bad("Los datos de pago no tienen el formato esperado");
        byte[] enc = new byte[hex.length() / 2];
        for (int i = 0; i < enc.length; i++) enc[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        String plain;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
            plain = new String(cipher.doFinal(enc), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw J.bad("No fue posible descifrar los datos de pago");
        }
        try {
            JsonElement el = JsonParser.parseString(plain.stripTrailing());
            JsonObject inner = J.child(el.getAsJsonObject(), "content");
            if (inner == null) throw J.bad("Los datos de pago no contienen \"content\"");
            return inner;
        } catch (ApiError e) {
            throw e;
        } catch (RuntimeException e) {
            throw J.bad("Los datos de pago descifrados no son JSON válido");
        }
    }

    /** Checks payment{name,fiscal_id,card{number,security_code,due_month,due_year}}; fills defaults. */
    static JsonObject checkPayment(JsonObject payment, JsonObject user) {
        if (payment == null) throw J.bad("Faltan los datos del pago");
        JsonObject card = J.child(payment, "card");
        if (card == null) throw J.bad("Faltan los datos de la tarjeta");
        String number = J.text(card, "number"), cvv = J.text(card, "security_code");
        if (!number.matches("\\d{13,19}") || !luhn(number)) throw new ApiError(402, "Pago rechazado", "El número de tarjeta no es válido");
        if (number.equals("4000000000000002")) throw new ApiError(402, "Pago rechazado", "El banco emisor rechazó la transacción");
        if (!cvv.matches("\\d{1,4}")) throw new ApiError(402, "Pago rechazado", "El código de seguridad no es válido");
        YearMonth due;
        try {
            due = YearMonth.of(Integer.parseInt(J.text(card, "due_year")), Integer.parseInt(J.text(card, "due_month")));
        } catch (RuntimeException e) {
            throw new ApiError(402, "Pago rechazado", "La fecha de vencimiento de la tarjeta no es válida");
        }
        if (due.isBefore(YearMonth.now())) throw new ApiError(402, "Pago rechazado", "La tarjeta está vencida");
        if (due.isAfter(YearMonth.now().plusYears(20))) throw new ApiError(402, "Pago rechazado", "La fecha de vencimiento de la tarjeta no es válida");
        String fiscal = J.text(payment, "fiscal_id");
        if (fiscal.isEmpty()) fiscal = user != null && J.str(user, "nit") != null ? J.str(user, "nit") : "CF";
        if (!fiscal.matches("(?i)(CF|C/F|\\d{1,12}-?[0-9K])")) throw J.bad("El NIT para la factura no es válido");
        String name = J.text(payment, "name");
        if (name.isEmpty() && user != null) name = (J.text(user, "first_name") + " " + J.text(user, "last_name")).trim();
        if (name.isEmpty()) name = "Consumidor final";
        return J.obj("name", name, "fiscal_id", fiscal.toUpperCase(), "last4", number.substring(number.length() - 4));
    }

    static boolean luhn(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }

    /** A fresh authorization number. */
    static String authorization(Call c) {
        return String.format("%06d", c.state().next("card_authorization", 314000));
    }
}
