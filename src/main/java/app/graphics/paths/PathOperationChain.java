package app.graphics.paths;

import android.graphics.Path;

import utils.PathUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Ordered list of path operations. add is package-private, so only this package can add operations
 * to a chain.
 */
public class PathOperationChain {

    private final List<PathOperation> operations;

    public PathOperationChain()
    {
        operations = new ArrayList<PathOperation>();
    }

    void add(PathOperation operator)
    {
        operations.add(operator);
    }

    // Applies the operations in reverse order of addition
    public void applyTo(Path basePath)
    {
        for(int i = operations.size()-1;i>=0;i--)
        {
            PathUtils.applyOperation(basePath, operations.get(i));
        }
    }

}
