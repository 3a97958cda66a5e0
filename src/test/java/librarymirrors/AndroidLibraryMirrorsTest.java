/*
 * Checks, under Robolectric so Android views, paths and a database can run on the JVM, that the
 * app's helpers behave like the library calls they stand beside. Each test builds its own objects,
 * so no state is shared and the tests can run in any order. The Glide test compares the app's key
 * generator with Glide's own. The other tests check helper calls: the emoji helper, a view-model
 * factory, a view-tree disposer, a path chain and a work-tag table.
 */
package librarymirrors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Path;
import android.graphics.RectF;
import android.text.method.DigitsKeyListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.model.WorkTag;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.engine.cache.SafeKeyGenerator;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;
import com.bumptech.glide.signature.ObjectKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

import app.emoji.input.EmojiEditTextHelper;
import app.graphics.paths.PathOperationChain;
import app.keycache.CacheKeyGenerator;
import app.ui.viewtags.ViewDisposer;
import app.ui.viewtags.ViewTagIds;
import app.viewmodel.InitializerViewModelFactory;
import app.viewmodel.ViewModelInitializer;
import app.work.db.WorkTagDaoImpl;
import com.bumptech.glide.load.a_2;

/**
 * The public calls of the library-like pieces that run on Android.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidLibraryMirrorsTest {

    /**
     * A view model with no state, registered as the only class the factory in the view-model test
     * can build.
     */
    public static class MyVm extends ViewModel {
    }

    @Test
    public void glideHelpersKeyAndRecognizeImages() throws Exception {
        ObjectKey key = new ObjectKey("https://x/img.png");
        // The app's generator must give exactly the string Glide's SafeKeyGenerator gives for the
        // same ObjectKey, or the assertion fails.
        assertEquals(new SafeKeyGenerator().getSafeKey(key), new CacheKeyGenerator().getKey(key));
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 0, 0, 0, 13, 'I', 'H', 'D', 'R', 0, 0, 0, 1, 0, 0, 0, 1, 8, 6, 0, 0, 0};
        List<ImageHeaderParser> parsers = Collections.singletonList(new DefaultImageHeaderParser());
        // The test expects this header, read through Glide's default parser and a fresh array
        // pool, to be reported as PNG_A.
        assertEquals(ImageHeaderParser.ImageType.PNG_A, a_2.f(parsers, new ByteArrayInputStream(png), new LruArrayPool()));
        // With a null stream the test expects -1 rather than an exception.
        assertEquals(-1, a_2.b(parsers, null, new LruArrayPool()));
    }

    @Test
    public void emojiHelperKeepsANumberKeyListener() {
        EmojiEditTextHelper helper = new EmojiEditTextHelper(new EditText(RuntimeEnvironment.getApplication()), false);
        DigitsKeyListener digits = DigitsKeyListener.getInstance("0123456789");
        // assertSame needs the very instance back: the helper must hand the digits listener
        // through unwrapped, not an equal copy.
        assertSame(digits, helper.wrapKeyListener(digits));
    }

    @Test
    public void viewModelFactoryCreatesOnlyItsClasses() {
        InitializerViewModelFactory factory = new InitializerViewModelFactory(
                new ViewModelInitializer<>(MyVm.class, extras -> new MyVm()));
        assertTrue(factory.create(MyVm.class, CreationExtras.Empty.INSTANCE) instanceof MyVm);
        try {
            // MyVm is a ViewModel, yet asking for the superclass must still be refused, because
            // the factory was given an initializer for MyVm alone.
            factory.create(ViewModel.class, CreationExtras.Empty.INSTANCE);
            fail("no IllegalArgumentException");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void disposingAViewTreeTagsEveryView() {
        FrameLayout root = new FrameLayout(RuntimeEnvironment.getApplication());
        TextView child = new TextView(RuntimeEnvironment.getApplication());
        root.addView(child);
        // Both the root and its child are checked afterwards, so the disposer must reach
        // descendants as well as the view it is given.
        ViewDisposer.disposeDescendants(root);
        assertTrue(root.getTag(ViewTagIds.disposableTagId) != null);
        assertTrue(child.getTag(ViewTagIds.disposableTagId) != null);
    }

    @Test
    public void anEmptyOperationChainLeavesAPathAlone() {
        Path path = new Path();
        path.addRect(0, 0, 10, 10, Path.Direction.CW);
        // With no operations added, applying the chain must leave the 0,0 to 10,10 square as it
        // was.
        new PathOperationChain().applyTo(path);
        RectF bounds = new RectF();
        // Passing true asks for exact bounds, so the comparison below is against the real square,
        // not a looser control-point box.
        path.computeBounds(bounds, true);
        assertEquals(new RectF(0, 0, 10, 10), bounds);
    }

    @Test
    public void workTagsAreStoredPerWorkSpec() {
        WorkDatabase db = WorkDatabase.create(RuntimeEnvironment.getApplication(), Executors.newSingleThreadExecutor(), true);
        // The tag row refers to work spec id1, so that spec is inserted before the tag.
        db.workSpecDao().insertWorkSpec(new WorkSpec("id1", "worker.Sync"));
        WorkTagDaoImpl tags = new WorkTagDaoImpl(db);
        tags.insert(new WorkTag("sync", "id1"));
        assertEquals(Collections.singletonList("sync"), tags.getTagsByWorkSpecId("id1"));
        // The database is closed at the end because this test opens it.
        db.close();
    }
}
