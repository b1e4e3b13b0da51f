// Stand-in for Tough As Nails' per-player thirst (0..20).
package toughasnails.api.thirst;

public interface IThirst {
    int getThirst();
    void setThirst(int thirst);
    void addThirst(int thirst);
}
