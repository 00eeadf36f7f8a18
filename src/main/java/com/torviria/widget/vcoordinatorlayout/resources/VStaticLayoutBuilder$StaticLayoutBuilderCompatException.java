/*
 * Checked exception for a failure while initializing a StaticLayout; its message appends the
 * cause's message.
 */
package com.torviria.widget.vcoordinatorlayout.resources;

public class VStaticLayoutBuilder$StaticLayoutBuilderCompatException extends Exception {
    private static final long serialVersionUID = 2411278277891586705L;

    public VStaticLayoutBuilder$StaticLayoutBuilderCompatException(Throwable cause) {
        super("Error thrown initializing StaticLayout " + cause.getMessage(), cause);
    }
}
