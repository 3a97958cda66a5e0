/*
 * Holds trim-path contents in insertion order and applies each one to a caller's Path in place
 * through Lottie's trim utility.
 */
package app.graphics.paths;

import android.graphics.Path;

import com.airbnb.lottie.animation.content.TrimPathContent;
import com.airbnb.lottie.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class PathOperationChain {

    private final List<TrimPathContent> operations;

    public PathOperationChain()
    {
        operations = new ArrayList<TrimPathContent>();
    }

    /**
     * Package-private and unchecked, so duplicates are kept and one trim added twice is applied
     * twice.
     */
    void add(TrimPathContent operator)
    {
        operations.add(operator);
    }

    // Applies the operations in reverse order of addition
    public void applyTo(Path basePath)
    {
        for(int i = operations.size()-1;i>=0;i--)
        {
            Utils.applyTrimPathIfNeeded(basePath, operations.get(i));
        }
    }

}
