/*
 * Asks an ordered list of ImageHeaderParser instances for an image's orientation or type, reading
 * from a file-descriptor rewinder, an InputStream or a ByteBuffer. Each public method wraps its
 * source in a one-parser callback (g_2 for orientation, h_2 for type) and passes it to d or h,
 * which try the parsers in list order and return the first answer that is not "unknown" (-1 or
 * ImageType.UNKNOWN). Stream sources are marked once and reset after every parser so each parser
 * starts from the same byte. Descriptor sources are rewound after every parser, whether it
 * succeeded or threw.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

public final class a_2 {
    /**
     * For each parser, the descriptor is rewound and wrapped in a fresh buffered stream backed by
     * arrayPool. The orientation is read, the stream is closed, and the descriptor is rewound
     * again so the next parser, or a later caller, starts at the beginning.
     */
    public static int a(final List<ImageHeaderParser> list, final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder, final ArrayPool arrayPool) throws IOException {
        return d(list, new g_2() {
            @Override
            public int a(ImageHeaderParser imageHeaderParser) throws IOException {
                InputStream recyclableBufferedStream = null;
                int orientation;
                try {
                    recyclableBufferedStream = new RecyclableBufferedInputStream(new FileInputStream(parcelFileDescriptorRewinder.rewindAndGet().getFileDescriptor()), arrayPool);
                    orientation = imageHeaderParser.getOrientation(recyclableBufferedStream, arrayPool);
                } catch (Throwable throwable) {
                    if (recyclableBufferedStream != null) {
                        try {
                            recyclableBufferedStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                    parcelFileDescriptorRewinder.rewindAndGet();
                    throw throwable;
                }
                // A failed close on the success path is swallowed, so an orientation that was
                // already read is not lost.
                try {
                    recyclableBufferedStream.close();
                } catch (IOException ignored) {
                }
                parcelFileDescriptorRewinder.rewindAndGet();
                return orientation;
            }
        });
    }

    /**
     * A null stream yields -1 without asking any parser. A stream without mark support is wrapped
     * in RecyclableBufferedInputStream so that mark and reset work below.
     */
    public static int b(final List<ImageHeaderParser> list, InputStream inputStream, final ArrayPool arrayPool) throws IOException {
        if (inputStream == null) {
            return -1;
        }
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, arrayPool);
        }
        // Each parser reads from the marked start and resets afterwards.
        inputStream.mark(5242880);
        // Copied to a final local because the anonymous class can only capture effectively final
        // variables, and inputStream may be reassigned above. Under the InputStream contract, a
        // parser that reads more than 5242880 bytes past the mark can make reset fail.
        final InputStream markedStream = inputStream;
        return d(list, new g_2() {
            @Override
            public int a(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getOrientation(markedStream, arrayPool);
                } finally {
                    // Running in finally means the reset also happens when getOrientation throws.
                    markedStream.reset();
                }
            }
        });
    }

    /**
     * The same buffer object goes to every parser, and nothing here rewinds it between parsers.
     */
    public static int c(final List<ImageHeaderParser> list, final ByteBuffer byteBuffer, final ArrayPool arrayPool) throws IOException {
        if (byteBuffer == null) {
            return -1;
        }
        return d(list, new g_2() {
            @Override
            public int a(ImageHeaderParser imageHeaderParser) throws IOException {
                return imageHeaderParser.getOrientation(byteBuffer, arrayPool);
            }
        });
    }

    /**
     * Returns the first result that is not -1, and an empty list gives -1. For example, if the
     * parsers answer -1 and then 6, the result is 6 and a third parser is never called. An
     * exception from the callback ends the loop and propagates.
     */
    private static int d(List<ImageHeaderParser> list, g_2 orientationCallback) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            int readOrientation = orientationCallback.a(list.get(i));
            if (readOrientation != -1) {
                return readOrientation;
            }
        }
        return -1;
    }

    /**
     * Same rewind, read, close and rewind sequence as the orientation path, except that getType
     * takes no ArrayPool.
     */
    public static ImageType e(final List<ImageHeaderParser> list, final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder, final ArrayPool arrayPool) throws IOException {
        return h(list, new h_2() {
            @Override
            public ImageType a(ImageHeaderParser imageHeaderParser) throws IOException {
                InputStream recyclableBufferedStream = null;
                ImageType type;
                try {
                    recyclableBufferedStream = new RecyclableBufferedInputStream(new FileInputStream(parcelFileDescriptorRewinder.rewindAndGet().getFileDescriptor()), arrayPool);
                    type = imageHeaderParser.getType(recyclableBufferedStream);
                } catch (Throwable throwable) {
                    if (recyclableBufferedStream != null) {
                        try {
                            recyclableBufferedStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                    parcelFileDescriptorRewinder.rewindAndGet();
                    throw throwable;
                }
                try {
                    recyclableBufferedStream.close();
                } catch (IOException ignored) {
                }
                parcelFileDescriptorRewinder.rewindAndGet();
                return type;
            }
        });
    }

    /**
     * A null stream gives ImageType.UNKNOWN. Otherwise the stream is wrapped if needed and marked,
     * exactly as in the orientation stream path.
     */
    public static ImageType f(final List<ImageHeaderParser> list, InputStream inputStream, final ArrayPool arrayPool) throws IOException {
        if (inputStream == null) {
            return ImageType.UNKNOWN;
        }
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, arrayPool);
        }
        // Each parser reads from the marked start and resets afterwards.
        inputStream.mark(5242880);
        final InputStream markedStream = inputStream;
        return h(list, new h_2() {
            @Override
            public ImageType a(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getType(markedStream);
                } finally {
                    markedStream.reset();
                }
            }
        });
    }

    /**
     * Unlike the other entry points, this one takes no ArrayPool, because getType on a buffer is
     * called without one.
     */
    public static ImageType g(List<ImageHeaderParser> list, final ByteBuffer byteBuffer) throws IOException {
        if (byteBuffer == null) {
            return ImageType.UNKNOWN;
        }
        return h(list, new h_2() {
            @Override
            public ImageType a(ImageHeaderParser imageHeaderParser) throws IOException {
                return imageHeaderParser.getType(byteBuffer);
            }
        });
    }

    /**
     * Returns the first type that is not UNKNOWN, and UNKNOWN if the list is empty or no parser
     * recognises the data.
     */
    private static ImageType h(List<ImageHeaderParser> list, h_2 typeCallback) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageType readType = typeCallback.a(list.get(i));
            if (readType != ImageType.UNKNOWN) {
                return readType;
            }
        }
        return ImageType.UNKNOWN;
    }

    /**
     * Gives one parser's orientation for whatever source the implementation captured, with -1
     * meaning the parser found none.
     */
    private interface g_2 {
        int a(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    /**
     * Gives one parser's type for the captured source, with UNKNOWN telling h to try the next
     * parser.
     */
    private interface h_2 {
        ImageType a(ImageHeaderParser imageHeaderParser) throws IOException;
    }
}
