package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import javax.imageio.ImageIO;

/**
 * GET images/{file}: an uploaded file (policy pictures, avatars, attachments) kept in State.files,
 * else for {name}.png a small solid-colour PNG made in code, colour chosen by name.
 */
final class ImagesApi {
    private static final Map<String, byte[]> CACHE = new HashMap<>();

    private ImagesApi() {}

    static void register(InsurerServer s) {
        s.route("GET", "images/{file}", c -> {
            String file = c.param("file");
            byte[] uploaded = c.state().files.get(file);
            if (uploaded != null) {
                String kind = J.kind(uploaded);
                return Reply.raw("jpg".equals(kind) ? "image/jpeg" : "pdf".equals(kind) ? "application/pdf" : "image/png", uploaded);
            }
            if (!file.endsWith(".png")) throw new ApiError(404, "No encontrado", "Imagen desconocida: " + file);
            return Reply.raw("image/png", png(file.substring(0, file.length() - 4)));
        });
    }

    static synchronized byte[] png(String name) throws IOException {
        byte[] cached = CACHE.get(name);
        if (cached != null) return cached;
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        float hue = (name.hashCode() & 0xffff) / 65536f;
        int rgb = Color.HSBtoRGB(hue, 0.55f, 0.85f);
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        CACHE.put(name, out.toByteArray());
        return out.toByteArray();
    }
}
