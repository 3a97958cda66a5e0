/*
 * Declares a named path element combined against two lists of path elements.
 */
package app.graphics.paths;

import java.util.List;

public interface PathOperand {

    void combine(List<PathOperand> operationList, List<PathOperand> modifierList);

    String getName();

}
